// A small working replacement of the remote word service, which can't be had here: it answers from
// its own word list (pictures in the app's assets, no sounds) and keeps the answers it is given.
package wordservice

import app.resources.PaidWordService
import app.resources.Word

class RemoteWordService : PaidWordService {
    private val words = mapOf(
        "animals" to listOf("ведмідь;vedmid", "заєць;zaiets", "кіт;kit"),
        "food" to listOf("морква;morkva", "цукерка;tsukerka"),
        "home" to listOf("вікно;vikno", "двері;dveri"),
        "nature" to listOf("річка;richka", "хмара;khmara"))

    // The answers recorded, as topic;word
    val answers = ArrayList<String>()

    override fun loadRemoteWords(topic: String, count: String): List<Word> {
        val lines = if (topic == "-") words.values.flatten() else words[topic].orEmpty()
        return lines.take(count.toInt()).map { line ->
            val (text, key) = line.split(';')
            Word(text, key, key, true)
        }
    }

    override fun recordAnswer(word: Word, topic: String, count: String) {
        answers.add(topic + ";" + word.text)
    }
}
