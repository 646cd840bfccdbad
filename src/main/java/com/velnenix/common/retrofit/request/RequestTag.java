/*
 * Declares no methods, so implementing it only marks a type.
 */
package com.velnenix.common.retrofit.request;

public interface RequestTag {
}
