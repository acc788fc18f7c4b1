package app.resources

/**
 * One dictation word: its text, the keys of its picture and sound, and whether it has no sound.
 */
class Word(val text: String, val imageKey: String, val audioKey: String, val noAudio: Boolean = false)
