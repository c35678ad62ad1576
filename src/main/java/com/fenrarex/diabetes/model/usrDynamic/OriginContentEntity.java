package com.fenrarex.diabetes.model.usrDynamic;

/**
 * Adds nothing to ContentEntity. It inherits original_content, so nesting can go deeper.
 */
public class OriginContentEntity extends ContentEntity {
}
