/*
 * Holds two shared top-level values: the Metadata Class object and a plain lock object.
 */
package app.meta

val metadataClass = Metadata::class.java
val lock = Any()
