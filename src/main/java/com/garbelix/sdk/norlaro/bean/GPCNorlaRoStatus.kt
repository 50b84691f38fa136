/*
 * Holds a status value and an optional file, and hands the file back with its agreements reordered
 * by type. setNorlaRoFile must be called first, then prepareFileToBeSigned replaces the file's
 * list via sortAgreementsByOrder, which uses isListedInOrder to append unlisted types.
 */
package com.garbelix.sdk.norlaro.bean

import com.garbelix.util.LogUtils

class GPCNorlaRoStatus internal constructor() {
    
    var norlaRoStatusValue = 1
    
    private var norlaRoFile: GPCNorlaRoFile? = null
    
    fun setNorlaRoFile(norlaRoFile: GPCNorlaRoFile?) {
        this.norlaRoFile = norlaRoFile
    }
    
    // Agreements whose type is listed come first, in the listed order; the rest follow.
    private fun sortAgreementsByOrder(
        agreementOrderInType: List<Int>,
        agreements: List<GPCAgreement>
    ): List<GPCAgreement> {
        // Each listed type pulls all its matches in list order, then unlisted ones follow; types
        // [3,1,2] with order [2,3] give [2,3,1].
        val finalList = ArrayList<GPCAgreement>()
        for (type in agreementOrderInType) {
            for (agreement in agreements) {
                if (type == agreement.type) {
                    finalList.add(agreement)
                }
            }
        }
        for (agreement in agreements) {
            if (!isListedInOrder(agreement, agreementOrderInType)) {
                finalList.add(agreement)
            }
        }
        
        return finalList
    }
    
    fun prepareFileToBeSigned(agreementOrderInType: List<Int>?): GPCNorlaRoFile? {
        // A missing file or order returns whatever is stored, possibly null, unchanged.
        if (norlaRoFile == null || agreementOrderInType == null) {
            return norlaRoFile
        }
        val agreements = norlaRoFile!!.agreements
        if (agreements == null || agreements.isEmpty() || agreementOrderInType.isEmpty()) {
            return norlaRoFile
        }
        LogUtils.i("NorlaRoStatus", "agreements size:" + agreements.size)
        // Overwrites the held file's list in place, so later callers see the sorted order.
        norlaRoFile!!.agreements = sortAgreementsByOrder(agreementOrderInType, agreements)
        return norlaRoFile
    }
    
    private fun isListedInOrder(
        agreement: GPCAgreement,
        agreementOrderInType: List<Int>
    ): Boolean {
        // A linear scan, so sorting costs the order length times the agreement count.
        for (type in agreementOrderInType) {
            if (type == agreement.type) {
                return true
            }
        }
        return false
    }
}
