/*
 * Declares WaitingWidget as an empty class with no fields or methods.
 */
package com.velnenix.student.ui.widget;

public class WaitingWidget {}
