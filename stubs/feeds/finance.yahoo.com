{"list" : {
"meta" : {"type" : "resource-list", "start" : 0, "count" : 4},
"resources" : [
{"resource" : {"classname" : "Quote", "fields" : {"name" : "USD/EUR", "price" : "0.858400", "symbol" : "EUR=X", "ts" : "1797465600", "type" : "currency", "utctime" : "2026-12-16T20:00:00+0000", "volume" : "0"}}},
{"resource" : {"classname" : "Quote", "fields" : {"name" : "USD/GBP", "price" : "0.750200", "symbol" : "GBP=X", "ts" : "1797465600", "type" : "currency", "utctime" : "2026-12-16T20:00:00+0000", "volume" : "0"}}},
{"resource" : {"classname" : "Quote", "fields" : {"name" : "USD/JPY", "price" : "155.580002", "symbol" : "JPY=X", "ts" : "1797465600", "type" : "currency", "utctime" : "2026-12-16T20:00:00+0000", "volume" : "0"}}},
{"resource" : {"classname" : "Quote", "fields" : {"name" : "USD/CHF", "price" : "0.800900", "symbol" : "CHF=X", "ts" : "1797465600", "type" : "currency", "utctime" : "2026-12-16T20:00:00+0000", "volume" : "0"}}}
]
}
}
