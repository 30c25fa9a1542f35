/*
 * Declares a marker annotation for classes, kept in binaries but not visible to reflection.
 */
package com.cydavo.android.b2b.common.utils

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Parcelize
