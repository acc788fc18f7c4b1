/*
 * Lets the dictation code name the shared screen base, common.BaseActivity, directly.
 */
package app.resources

typealias BaseActivity = common.BaseActivity
