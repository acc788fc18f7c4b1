/*
 * Declares the calls a remote word source must offer; AppUtils.initialize creates a
 * RemoteWordService as this type.
 */
package app.resources

/**
 * The remote word service: more words for a topic, and the record of the right answers.
 */
interface PaidWordService {
    fun loadRemoteWords(topic: String, count: String): List<Word>

    fun recordAnswer(word: Word, topic: String, count: String)
}
