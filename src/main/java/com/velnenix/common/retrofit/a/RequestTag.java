package com.velnenix.common.retrofit.a;

/**
 * Declares no members and only marks implementing types.
 */
public interface RequestTag {
}
