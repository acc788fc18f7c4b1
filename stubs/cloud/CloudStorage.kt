// A stand-in for the cloud storage behind sign-in, which is not rebuilt here: it keeps the sticker
// numbers that it is given, in memory, so that they can be read back.
package cloud

class CloudStorage {
    val stickers = ArrayList<Int>()

    fun saveSticker(number: Int) {
        stickers.add(number)
    }
}
