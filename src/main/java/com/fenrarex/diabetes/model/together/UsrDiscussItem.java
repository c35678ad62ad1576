package com.fenrarex.diabetes.model.together;

/**
 * Declares no fields or methods, so an instance carries no data.
 */
public class UsrDiscussItem {
}
