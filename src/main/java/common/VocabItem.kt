package common

/**
 * One line of a scene 3 vocabulary file: the word, its picture and its sound.
 */
class VocabItem(val word: String, val imageName: String, val audioName: String)
