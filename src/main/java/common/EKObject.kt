/*
 * Holds a card's word, picture key and sound key unchanged. Its two flags start false and change
 * only through their setters.
 */
package common

/**
 * One card of the matching game: a word with its picture and sound, and the card's own flipped and
 * matched flags.
 */
class EKObject(private val word: String, private val image: String, private val audio: String) {
    /**
     * The flags belong to each card object, so two copies of one word are flipped and matched
     * separately.
     */
    private var matched = false
    private var flipped = false

    fun word() = word

    // The picture's key in the assets (images/vocab/<key>.png)
    fun imageRes() = image

    fun audioRes() = audio

    fun isMatched() = matched

    fun setMatched(value: Boolean) {
        matched = value
    }

    fun isFlipped() = flipped

    fun setFlipped(value: Boolean) {
        flipped = value
    }

    // A separate card for the same word, with flags of its own
    fun copy() = EKObject(word, image, audio)
}
