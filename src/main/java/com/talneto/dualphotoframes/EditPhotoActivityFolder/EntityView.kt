/*
 * Declares EntityView, an open class with no members that others may extend.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

open class EntityView
