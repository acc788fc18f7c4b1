/*
 * Lets code call ProgressStore under the name ScoreStore; both names refer to one object.
 */
package common

typealias ScoreStore = ProgressStore
