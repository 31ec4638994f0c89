/*
 * Supplies a built-in JSON text whose seven keys and value shapes line up with GoodSourceParam's
 * constructor parameters, so it can stand in for data describing those lists. The JvmName
 * annotation names the generated facade class GoodSourceParamKt instead of the default
 * GoodSourceParamKtKt, so Java code reaches the value through the static getMockGoodSourceParam
 * and setMockGoodSourceParam methods. Nothing here parses the text; a caller has to hand it to a
 * JSON mapper to get objects.
 */
@file:JvmName("GoodSourceParamKt")

package com.fenratix.bean

/**
 * Declared as a top-level var, so any code can replace the text and later readers see the new
 * value. The raw triple-quoted string keeps its newlines and indentation and needs no escaping of
 * quotes, and JSON ignores that whitespace. Five keys hold arrays of objects with an Int id and a
 * String title, which matches HandlingTypeBean for handling_type. The payment_type and remark keys
 * are bare string arrays, matching the List<String> properties. Ids in each array start at 1 and
 * rise by one: 2 entries for use_car_type, 17 for car_long, 12 for car_type, 6 for handling_type
 * and 7 for cost_type. There are also 5 payment_type strings and 9 remark strings. The car_long
 * titles are numbers quoted as strings, such as "1.8", so they still bind to a String title.
 */
var mockGoodSourceParam="""{
        "use_car_type": [
            {
                "id": 1,
                "title": "整车"
            },
            {
                "id": 2,
                "title": "零担"
            }
        ],
        "car_long": [
            {
                "id": 1,
                "title": "1.8"
            },
            {
                "id": 2,
                "title": "2.7"
            },
            {
                "id": 3,
                "title": "3.8"
            },
            {
                "id": 4,
                "title": "4.2"
            },
            {
                "id": 5,
                "title": "5"
            },
            {
                "id": 6,
                "title": "6.2"
            },
            {
                "id": 7,
                "title": "6.8"
            },
            {
                "id": 8,
                "title": "7.7"
            },
            {
                "id": 9,
                "title": "8.2"
            },
            {
                "id": 10,
                "title": "8.7"
            },
            {
                "id": 11,
                "title": "9.6"
            },
            {
                "id": 12,
                "title": "11.7"
            },
            {
                "id": 13,
                "title": "12.5"
            },
            {
                "id": 14,
                "title": "13"
            },
            {
                "id": 15,
                "title": "15"
            },
            {
                "id": 16,
                "title": "16"
            },
            {
                "id": 17,
                "title": "17.5"
            }
        ],
        "car_type": [
            {
                "id": 1,
                "title": "平板"
            },
            {
                "id": 2,
                "title": "高栏"
            },
            {
                "id": 3,
                "title": "厢式"
            },
            {
                "id": 4,
                "title": "高低板"
            },
            {
                "id": 5,
                "title": "保温"
            },
            {
                "id": 6,
                "title": "冷藏"
            },
            {
                "id": 7,
                "title": "危险品"
            },
            {
                "id": 8,
                "title": "自卸"
            },
            {
                "id": 9,
                "title": "面包车"
            },
            {
                "id": 10,
                "title": "棉被车"
            },
            {
                "id": 11,
                "title": "爬梯车"
            },
            {
                "id": 12,
                "title": "集装箱"
            }
        ],
        "handling_type": [
            {
                "id": 1,
                "title": "一装一卸"
            },
            {
                "id": 2,
                "title": "一装两卸"
            },
            {
                "id": 3,
                "title": "一装多卸"
            },
            {
                "id": 4,
                "title": "两装一卸"
            },
            {
                "id": 5,
                "title": "两装两卸"
            },
            {
                "id": 6,
                "title": "两装多卸"
            }
        ],
        "payment_type": [
            "到付",
            "现金+到付",
            "三段付",
            "需回单",
            "全现金"
        ],
        "cost_type": [
            {
                "id": 1,
                "title": "趟"
            },
            {
                "id": 2,
                "title": "吨"
            },
            {
                "id": 3,
                "title": "方"
            },
            {
                "id": 4,
                "title": "件"
            },
            {
                "id": 5,
                "title": "个"
            },
            {
                "id": 6,
                "title": "台"
            },
            {
                "id": 7,
                "title": "桶"
            }
        ],
        "remark": [
            "三不超",
            "需雨布",
            "有禁区",
            "需回单",
            "需压车",
            "禁止配货",
            "全程高速",
            "派人跟车",
            "随时装"
        ]
    }"""
