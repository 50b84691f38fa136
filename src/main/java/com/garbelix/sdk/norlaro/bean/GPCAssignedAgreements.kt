/*
 * Wraps a nullable agreement list with lookup by type and reordering by a type priority list;
 * neither operation changes the stored list.
 */
package com.garbelix.sdk.norlaro.bean

class GPCAssignedAgreements internal constructor() {
    
    var agreements: List<GPCAgreement>? = null
    
    /**
     * Returns the first agreement whose type matches, or null when none match or the list is null.
     */
    operator fun get(type: Int): GPCAgreement? {
        agreements?.forEach {
            if (it.type == type){
                return it
            }
        }
        return null
    }
    
    // Agreements whose type is listed come first, in the listed order; the rest follow.
    fun orderInType(agreementsOrderInType: List<Int>): List<GPCAgreement>? {
        val oldAgreements = this.agreements
        // A null or empty stored list yields null, not an empty list.
        if (!oldAgreements.isNullOrEmpty()) {
            val orderList = ArrayList<GPCAgreement>()
            val tempList = oldAgreements.subList(0, oldAgreements.size)
            // Removals happen on a fresh mutable copy, so the stored list keeps its order.
            tempList.toMutableList().let {
                for (i in agreementsOrderInType) {
                    val iterator = it.iterator()
                    while (iterator.hasNext()) {
                        val auth = iterator.next()
                        if (i == auth.type) {
                            orderList.add(auth)
                            // Removing matched items means a type repeated in the order list adds
                            // nothing more; types [3,1,2] with order [2,3] give [2,3,1].
                            iterator.remove()
                        }
                    }
                }
                for (j in it) {
                    orderList.add(j)
                }
            }
            return orderList.toList()
        }
        return null
    }
}
