package com.garbelix.sdk.eventcollection

/**
 * The SDK kit's experimental event collection entry (InstanceStub.experimentalEventCollection);
 * nothing of it is called yet.
 */
class GPCExperimentalEventCollection
