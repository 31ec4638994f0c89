/*
 * Fixed lookup table of joist steel sizes, in rising model order, each row pairing a model with
 * its size string and weight per unit length.
 */
package com.brirelor.weight.conversion.data

val joistSteelData = listOf(
    JoistSteel("10", "100*68*4.5",11.200),
    JoistSteel("12.6", "126*74*5",14.200),
    JoistSteel("14", "140*80*5.5",16.900),
    JoistSteel("16", "160*88*6",20.500),
    JoistSteel("18", "180*94*6.5",24.100),
    JoistSteel("20a", "200*100*7",27.900),
    JoistSteel("20b", "200*102*9",31.100),
    JoistSteel("22a", "220*110*7.5",33.000),
    JoistSteel("22b", "220*112*9.5",36.400),
    JoistSteel("25a", "250*116*8",38.100),
    JoistSteel("25b", "250*118*10",42.000),
    JoistSteel("28a", "280*122*8.5",43.400),
    JoistSteel("28b", "280*124*10.5",47.900),
    JoistSteel("32a", "320*130*9.5",52.700),
    JoistSteel("32b", "320*132*11.5",57.700),
    JoistSteel("32c", "320*134*13.5",62.800),
    JoistSteel("36a", "360*136*10",59.900),
    JoistSteel("36b", "360*138*12",65.600),
    JoistSteel("36c", "360*140*14",71.200),
    JoistSteel("40a", "400*142*10.5",67.600),
    JoistSteel("40b", "400*144*12.5",73.800),
    JoistSteel("40c", "400*146*14.5",80.100),
    JoistSteel("45a", "450*150*11.5",80.400),
    JoistSteel("45b", "450*152*13.5",87.400),
    JoistSteel("45c", "450*154*15.5",94.500),
    JoistSteel("50a", "500*158*12",93.600),
    JoistSteel("50b", "500*160*14",101.000),
    JoistSteel("50c", "500*162*16",109.000),
    JoistSteel("56a", "560*166*12.5",106.200),
    JoistSteel("56b", "560*168*14.5",115.000),
    JoistSteel("56c", "560*170*16.5",123.900),
    JoistSteel("63a", "630*176*13",121.600),
    JoistSteel("63b", "630*178*15",131.500),
    JoistSteel("63c", "630*180*17",141.000),
)
