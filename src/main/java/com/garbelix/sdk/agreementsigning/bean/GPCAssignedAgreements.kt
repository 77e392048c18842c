/*
 * Holds an optional agreement list and offers lookup by type and a reordering by type priority;
 * neither method changes the stored list.
 */
package com.garbelix.sdk.agreementsigning.bean

class GPCAssignedAgreements {
	var agreements: List<GPCAgreement>? = null


	fun get(type: Int): GPCAgreement? {
		if (agreements != null) {
			for (agreement in agreements!!) {
				if (agreement.type == type) {
					return agreement
				}
			}
		}
		return null
	}

	/**
	 * Example: types [2, 1] on agreements typed 1, 3, 2 gives 2, 1, 3, and unmatched agreements
	 * keep their order at the end; an empty list returns null.
	 */
	fun orderInType(agreementsOrderInType: List<Int>): List<GPCAgreement>? {
		if (agreements != null) {
			if (agreements!!.isEmpty()) {
				return null
			}
			val typedAgreements: MutableList<GPCAgreement> = ArrayList()
			val agreementsCopy: MutableList<GPCAgreement> =
				agreements!!.subList(0, agreements!!.size).toMutableList()
			for (type in agreementsOrderInType) {
				val iterator = agreementsCopy.iterator()
				while (iterator.hasNext()) {
					val agreement = iterator.next()
					if (type == agreement.type) {
						typedAgreements.add(agreement)
						iterator.remove()
					}
				}
			}
			typedAgreements.addAll(agreementsCopy)
			return typedAgreements.toList()
		}
		return null
	}
}
