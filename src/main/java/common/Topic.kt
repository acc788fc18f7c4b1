/*
 * Gives each topic an English and a Ukrainian name. displayName picks Ukrainian only for the code
 * uk and English for any other code.
 */
package common

/**
 * The topics of the words data (assets/words.txt), with their names in each language the program
 * knows.
 */
enum class Topic(private val english: String, private val ukrainian: String) {
    ANIMALS("Animals", "Тварини"),
    FOOD("Food", "Їжа"),
    HOME("Home", "Дім"),
    NATURE("Nature", "Природа");

    fun displayName(language: String = "en") = if (language == "uk") ukrainian else english
}
