/*
 * Fixed set of home shortcuts, each pairing a drawable icon with a string label by resource ID;
 * HomeScreen hands the clicked value to onShortcutClick.
 */
package ir.syteria.ai.ui.home

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ir.syteria.ai.R

enum class HomeShortcut(@DrawableRes val icon: Int, @StringRes val label: Int) {
    TextToVideo(R.drawable.ic_home_video, R.string.shortcut_text_to_video),
    TextToImage(R.drawable.ic_home_img, R.string.shortcut_text_to_image),
    TextToVoice(R.drawable.ic_home_voice, R.string.shortcut_text_to_voice),
    ImageToImage(R.drawable.ic_home_img_img, R.string.shortcut_image_to_image)
}
