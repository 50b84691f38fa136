package com.syvitia.android.base.service

/**
 * Answer data that also keeps the raw JSON it was read from.
 */
interface Original {
    /**
     * Takes the answer's JSON text, which is null where none was kept.
     */
    fun setRaw(raw: String?)
}
