/*
 * Recursive region tree where each CityBean points to its parent through pid and may hold
 * children, and mockCityData is sample JSON in that shape.
 */
package com.fenratix.bean

data class CityBean(
    val id:Int,
    val name:String,
    val pid:Int,
    val is_municipality:Boolean?,
    val children:List<CityBean>?,
)


/**
 * Sample with one node per level where the top entry has pid 0, and inner nodes omit
 * is_municipality and the leaf omits children, which both fields' nullable types allow.
 */
val mockCityData="""[
        {
            "id": 110000,
            "name": "北京",
            "pid": 0,
            "is_municipality": true,
            "children": [
                {
                    "id": 110100,
                    "name": "北京",
                    "pid": 110000,
                    "children": [
                        {
                            "id": 110101,
                            "name": "东城区",
                            "pid": 110100
                        }
                    ]
                }
            ]
        }
    ]"""
