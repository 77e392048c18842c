package com.tapjoy;

/** Stand-in for Tapjoy's purchase or reward request handed to a placement listener (see Tapjoy). */
public interface TJActionRequest {
}
