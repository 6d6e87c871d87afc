<?xml version="1.0" encoding="windows-1251"?>
<bankrate date="16.12.2026">
	<item>
		<currencyId>840</currencyId>
		<char3>USD</char3>
		<fullname>US Dollar</fullname>
		<size>1</size>
		<rate>41,5000</rate>
	</item>
	<item>
		<currencyId>978</currencyId>
		<char3>EUR</char3>
		<fullname>Euro</fullname>
		<size>1</size>
		<rate>48,3500</rate>
	</item>
	<item>
		<currencyId>985</currencyId>
		<char3>PLN</char3>
		<fullname>Polish Zloty</fullname>
		<size>10</size>
		<rate>114,6000</rate>
	</item>
</bankrate>
