/*
 * Lets the dictation code name common.Topic and its display names directly.
 */
package app.resources

typealias Topic = common.Topic
