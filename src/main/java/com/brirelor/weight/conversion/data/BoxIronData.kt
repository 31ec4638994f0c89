package com.brirelor.weight.conversion.data

/**
 * Rows are looked up by model, not specification: 14#A and 14#B share "140*60*8" but weigh 14.530
 * and 16.730. The trailing comma inside each call changes nothing.
 */
val boxIronData = listOf(
    BoxIron("5#", "50*37*4.5", 5.440,),
    BoxIron("6.3#", "63*40*4.8", 6.635,),
    BoxIron("6.5#", "65*40*4.8", 6.700,),
    BoxIron("8#", "80*43*5", 8.045,),
    BoxIron("10#", "100*48*5.3", 10.007,),
    BoxIron("12#", "120*53*5.5", 12.060,),
    BoxIron("12.6#", "126*53*5.5", 12.370,),
    BoxIron("14#A", "140*60*8", 14.530,),
    BoxIron("14#B", "140*60*8", 16.730,),
    BoxIron("16#A", "160*63*6.5", 17.230,),
    BoxIron("16#B", "160*65*8.5", 19.755,),
    BoxIron("18#A", "180*68*7", 20.170,),
    BoxIron("18#B", "180*70*9", 23.000,),
    BoxIron("20#A", "200*73*7", 22.637,),
    BoxIron("20#B", "200*75*9", 25.777,),
    BoxIron("22#A", "220*77*7", 24.999,),
    BoxIron("22#B", "220*79*9", 28.453,),
    BoxIron("24#A", "240*78*7", 26.860,),
    BoxIron("24#B", "240*80*9", 30.628,),
    BoxIron("25#A", "250*78*7", 27.410,),
    BoxIron("25#B", "250*80*9", 31.335,),
    BoxIron("27#A", "270*82*7.5", 30.838,),
    BoxIron("27#B", "270*84*9.5", 35.077,),
    BoxIron("28#A", "280*82*7.5", 21.427,),
    BoxIron("28#B", "280*84*9.5", 35.823,),
    BoxIron("30#A", "300*85*7.5", 34.463,),
    BoxIron("30#B", "300*87*9.5", 39.173,),
    BoxIron("32#A", "320*88*8", 38.083,),
    BoxIron("32#B", "320*90*10", 43.107,),
    BoxIron("36#A", "360*96*9", 47.814,),
    BoxIron("36#B", "360*98*11", 53.466,),
    BoxIron("40#A", "400*100*10.5", 58.928,),
    BoxIron("40#B", "400*102*12.5", 65.208,),
)
