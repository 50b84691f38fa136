package com.garbelix.primemembership.bean;

import com.garbelix.operations.base.BaseAppearance;

/**
 * Looks of the prime-membership panel.
 */
public class PrimeMembershipAppearance extends BaseAppearance {
}
