/*
 * Maps numeric backend codes to named cases. fromBackendValue scans every entry in order and
 * returns the first match, or null for an unknown code.
 */
package com.fenratix.utils

enum class ErrCode(val backendValue: Int) {
    LACK_REFRESH(1235),
    LACK_PUBLISH(1234),
    LACK_TUBE(1308),
    LACK_REBAR(1310),
    GO_CHARGE(1309);

    companion object {

        fun fromBackendValue(backendValue: Int): ErrCode? {
            return values().forEach {
                if (backendValue == it.backendValue)
                    return it
            }.let {
                null
            }
        }
    }
}
