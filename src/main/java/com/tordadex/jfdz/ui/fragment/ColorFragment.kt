/*
 * Builds a color control screen: it inflates the layout, checks that every required child view
 * exists, and then fills a binding that later code reads through `binding!!`. Once the binding
 * exists, six swatches get their saved colors back, and the color picker, RGB selector, seek bar,
 * twelve swatches and radio group are each wired to a listener object. `selectedColor` in the
 * shared `colorState` is observed for the view's lifetime. `selectSwatch` moves the check hook to
 * one swatch, stores its color in `selectedColor` and sends its red, green and blue values to
 * `LedController`. The binding exists only between a finished `onCreateView` and `onDestroyView`,
 * and any code that touches it must run inside that window.
 */
package com.tordadex.jfdz.ui.fragment

import androidx.fragment.app.Fragment
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.player.listeners.LedModeSelector
import app.player.listeners.ClickHandler
import app.player.listeners.ColorListener
import app.player.listeners.ModeObserver
import app.player.listeners.ObserverWrapper
import app.player.listeners.SeekBarChangeHandler
import com.tordadex.jfdz.ui.widget.BtnColor
import com.tordadex.jfdz.ui.widget.MultiLineRadioGroup
import com.tordadex.jfdz.ui.widget.RGBSelector
import com.tordadex.jfdz.ui.widget.SquareColorPicker
import databinding.FragmentColorBinding
import app.ble.LedController
import app.ble.LedSettings
import app.util.AppUtils
import androidx.viewbinding.ViewBindings
import com.tordadex.jfdz.R

class ColorFragment : Fragment() {

    // 映设viewModel
    @JvmField
    val viewModel = LedSettings.instance.colorState
    // 绑定
    @JvmField
    var binding: FragmentColorBinding? = null
    @JvmField
    var lastTapTime: Long = 0
    /**
     * A second plain public timestamp field, also starting at 0.
     */
    @JvmField
    var lastBrightnessTime: Long = 0
    // 选中的色块序号
    @JvmField
    var selectedSwatch = 1

    /**
     * 创建界面
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        // `attachToRoot` is false because the fragment framework attaches the returned root view
        // itself; attaching here as well would add the view to the container twice.
        val view = inflater.inflate(R.layout.fragment_color, container, false)
        // `id` always holds the ID of the lookup in progress, so when the `run` block is left
        // early the error after it can name exactly the view that was missing.
        var id = 2131230822
        // 逐个查找子视图，缺失时跳出并抛出异常
        run missing@{
            // Each lookup casts to a nullable type and uses `?: return@missing`, which leaves only
            // the `run` block, not `onCreateView`, and jumps to the error report below. A view
            // that exists but has the wrong class fails the cast with a `ClassCastException`
            // instead.
            val color = ViewBindings.findChildViewById<View>(view, id) as BtnColor? ?: return@missing
            id = 2131230823
            val color1 = ViewBindings.findChildViewById<View>(view, id) as BtnColor? ?: return@missing
            id = 2131230824
            val color2 = ViewBindings.findChildViewById<View>(view, id) as BtnColor? ?: return@missing
            id = 2131230825
            val color3 = ViewBindings.findChildViewById<View>(view, id) as BtnColor? ?: return@missing
            id = 2131230826
            val color4 = ViewBindings.findChildViewById<View>(view, id) as BtnColor? ?: return@missing
            id = 2131230827
            val color5 = ViewBindings.findChildViewById<View>(view, id) as BtnColor? ?: return@missing
            id = 2131230828
            val color6 = ViewBindings.findChildViewById<View>(view, id) as BtnColor? ?: return@missing
            id = 2131230829
            val color7 = ViewBindings.findChildViewById<View>(view, id) as BtnColor? ?: return@missing
            id = 2131230830
            val color8 = ViewBindings.findChildViewById<View>(view, id) as BtnColor? ?: return@missing
            id = 2131230831
            val color9 = ViewBindings.findChildViewById<View>(view, id) as BtnColor? ?: return@missing
            id = 2131230832
            val color10 = ViewBindings.findChildViewById<View>(view, id) as BtnColor? ?: return@missing
            id = 2131230833
            val color11 = ViewBindings.findChildViewById<View>(view, id) as BtnColor? ?: return@missing
            id = 2131230989
            // This result is not kept. The lookup only proves the view exists, and the same
            // applies to the other unassigned lookups in this block.
            ViewBindings.findChildViewById<View>(view, id) as ImageView? ?: return@missing
            id = 2131230990
            ViewBindings.findChildViewById<View>(view, id) as ImageView? ?: return@missing
            id = 2131231054
            // `group1` is one of the few looked-up views kept for the binding, because later code
            // sets its checked-change listener.
            val group1 = ViewBindings.findChildViewById<View>(view, id) as MultiLineRadioGroup? ?: return@missing
            id = 2131231143
            ViewBindings.findChildViewById<View>(view, id) as RadioButton? ?: return@missing
            id = 2131231150
            ViewBindings.findChildViewById<View>(view, id) as RadioButton? ?: return@missing
            id = 2131231151
            ViewBindings.findChildViewById<View>(view, id) as RadioButton? ?: return@missing
            id = 2131231152
            ViewBindings.findChildViewById<View>(view, id) as RadioButton? ?: return@missing
            id = 2131231153
            ViewBindings.findChildViewById<View>(view, id) as RadioButton? ?: return@missing
            id = 2131231154
            ViewBindings.findChildViewById<View>(view, id) as RadioButton? ?: return@missing
            id = 2131231161
            val rgbSelector = ViewBindings.findChildViewById<View>(view, id) as RGBSelector? ?: return@missing
            id = 2131231167
            ViewBindings.findChildViewById<View>(view, id) as ConstraintLayout? ?: return@missing
            id = 2131231168
            ViewBindings.findChildViewById<View>(view, id) as ConstraintLayout? ?: return@missing
            id = 2131231171
            ViewBindings.findChildViewById<View>(view, id) as ConstraintLayout? ?: return@missing
            id = 2131231181
            val seekBar = ViewBindings.findChildViewById<View>(view, id) as SeekBar? ?: return@missing
            id = 2131231188
            val colorPicker = ViewBindings.findChildViewById<View>(view, id) as SquareColorPicker? ?: return@missing
            id = 2131231300
            ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@missing
            id = 2131231306
            ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@missing
            id = 2131231319
            // These last three are checked as plain `View`, so only their presence matters, not
            // their class.
            ViewBindings.findChildViewById<View>(view, id) ?: return@missing
            id = 2131231320
            ViewBindings.findChildViewById<View>(view, id) ?: return@missing
            id = 2131231321
            ViewBindings.findChildViewById<View>(view, id) ?: return@missing
            // Built only once every required view was found, so all binding fields are non-null
            // from here until onDestroyView() clears the binding.
            binding = FragmentColorBinding(
                view as ConstraintLayout, color,
                color1, color2, color3, color4, color5,
                color6, color7, color8, color9, color10,
                color11, group1, rgbSelector, seekBar, colorPicker
            )
            // The `apply` receiver is never used inside the block; every call goes through
            // `binding` explicitly. The block only groups the swatch setup.
            binding!!.group1.apply {
                // `AppUtils.get` returns the stored value for the key, or the given default, and
                // the result is cast to `Int`, so a stored value of another type throws here. The
                // key numbers run one ahead of the field names: field `color` reads key
                // `"color1"`, and `color5` reads `"color6"`.
                binding!!.color.setBackGroundColor(
                    AppUtils.get(
                        "color1",
                        Color.parseColor("#621DDF")
                    ) as Int
                )
                binding!!.color1.setBackGroundColor(
                    AppUtils.get(
                        "color2",
                        Color.parseColor("#FF52C8")
                    ) as Int
                )
                binding!!.color2.setBackGroundColor(
                    AppUtils.get(
                        "color3",
                        Color.parseColor("#E5E507")
                    ) as Int
                )
                binding!!.color3.setBackGroundColor(
                    AppUtils.get(
                        "color4",
                        Color.parseColor("#02CAF6")
                    ) as Int
                )
                binding!!.color4.setBackGroundColor(
                    AppUtils.get(
                        "color5",
                        Color.parseColor("#FF3C00")
                    ) as Int
                )
                // Only the first six swatches, `color` through `color5`, get stored colors back.
                // `color6` to `color11` keep whatever the layout gives them.
                binding!!.color5.setBackGroundColor(
                    AppUtils.get(
                        "color6",
                        Color.parseColor("#FFFFFF")
                    ) as Int
                )
                // The hook on color matches the initial swatch of 1, which selectSwatch also maps to
                // color.
                binding!!.color.showHook = true
                // Only these six hooks are set here. The hooks on `color6` to `color11` keep their
                // layout state until `selectSwatch` runs.
                binding!!.color1.showHook = false
                binding!!.color2.showHook = false
                binding!!.color3.showHook = false
                binding!!.color4.showHook = false
                binding!!.color5.showHook = false
            }
            // 颜色选择回调
            binding!!.colorPicker.setOnColorChangeListener(ColorListener(this@ColorFragment))
            // 拖动条事件
            binding!!.seekBar.setOnSeekBarChangeListener(
                SeekBarChangeHandler(2, this@ColorFragment)
            )
            // 颜色选择回调
            binding!!.rgbSelector.setCustomCallBack(ColorListener(this@ColorFragment))
            // 色块点击
            binding!!.color.setOnClickListener(ClickHandler(this@ColorFragment, 0))
            // These click indices do not follow field order: color1 to color5 pass 7 to 11, and
            // color6 to color11 pass 1 to 6. That differs from selectSwatch's numbering, where color
            // is 1 and color11 is 12.
            binding!!.color1.setOnClickListener(ClickHandler(this@ColorFragment, 7))
            binding!!.color2.setOnClickListener(ClickHandler(this@ColorFragment, 8))
            binding!!.color3.setOnClickListener(ClickHandler(this@ColorFragment, 9))
            binding!!.color4.setOnClickListener(ClickHandler(this@ColorFragment, 10))
            binding!!.color5.setOnClickListener(ClickHandler(this@ColorFragment, 11))
            // The second row of swatches passes the low indices, 1 to 6.
            binding!!.color6.setOnClickListener(ClickHandler(this@ColorFragment, 1))
            binding!!.color7.setOnClickListener(ClickHandler(this@ColorFragment, 2))
            binding!!.color8.setOnClickListener(ClickHandler(this@ColorFragment, 3))
            binding!!.color9.setOnClickListener(ClickHandler(this@ColorFragment, 4))
            binding!!.color10.setOnClickListener(ClickHandler(this@ColorFragment, 5))
            // Each swatch gets its own `ClickHandler` instance. The fragment reference lets the
            // handler call back into this fragment.
            binding!!.color11.setOnClickListener(ClickHandler(this@ColorFragment, 6))
            // 观察颜色数据
            viewModel.selectedColor.observe(
                viewLifecycleOwner, ObserverWrapper(ModeObserver(0, this@ColorFragment), 0)
            )
            // 单选按钮选中回调
            binding!!.group1.setOnCheckedChangeListener(LedModeSelector())
            // Because `run` is inline, this `return` leaves `onCreateView` itself. So the
            // exception below is reached only when a lookup failed.
            return binding!!.root
        }
        // `getResourceName` turns the numeric ID of the failed lookup into its resource name, so
        // the error message names the view rather than a number.
        val resourceName = view.resources.getResourceName(id)
        // `onCreateView` must return a non-null `View`, so a missing view ends creation with this
        // exception instead of returning a partial screen.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * 选中色块并下发其颜色
     */
    fun selectSwatch(id: Int) {
        // selectedSwatch takes the id before the match, so it keeps whatever was passed, even a value no
        // branch handles.
        selectedSwatch = id
        // The `when` evaluates to the chosen swatch's current color. Each branch sets exactly one
        // hook to true and the other eleven to false. `id` n maps to field `color(n-1)`, and 1
        // maps to `color`. For example, `id` 8 clears every hook except `color7`'s and yields
        // `color7.getCurColor()`.
        when (id) {
            // `apply` returns `binding` itself, which is why `.color.getCurColor()` can be chained
            // on after the hook updates.
            1 -> binding!!.apply {
                color.showHook = true
                color1.showHook = false
                color2.showHook = false
                color3.showHook = false
                color4.showHook = false
                color5.showHook = false
                color6.showHook = false
                color7.showHook = false
                color8.showHook = false
                color9.showHook = false
                color10.showHook = false
                color11.showHook = false
            }.color.getCurColor()
            // Same pattern from here to 12: only the hook and the field read shift by one swatch
            // per branch.
            2 -> binding!!.apply {
                color.showHook = false
                color1.showHook = true
                color2.showHook = false
                color3.showHook = false
                color4.showHook = false
                color5.showHook = false
                color6.showHook = false
                color7.showHook = false
                color8.showHook = false
                color9.showHook = false
                color10.showHook = false
                color11.showHook = false
            }.color1.getCurColor()
            3 -> binding!!.apply {
                color.showHook = false
                color1.showHook = false
                color2.showHook = true
                color3.showHook = false
                color4.showHook = false
                color5.showHook = false
                color6.showHook = false
                color7.showHook = false
                color8.showHook = false
                color9.showHook = false
                color10.showHook = false
                color11.showHook = false
            }.color2.getCurColor()
            4 -> binding!!.apply {
                color.showHook = false
                color1.showHook = false
                color2.showHook = false
                color3.showHook = true
                color4.showHook = false
                color5.showHook = false
                color6.showHook = false
                color7.showHook = false
                color8.showHook = false
                color9.showHook = false
                color10.showHook = false
                color11.showHook = false
            }.color3.getCurColor()
            5 -> binding!!.apply {
                color.showHook = false
                color1.showHook = false
                color2.showHook = false
                color3.showHook = false
                color4.showHook = true
                color5.showHook = false
                color6.showHook = false
                color7.showHook = false
                color8.showHook = false
                color9.showHook = false
                color10.showHook = false
                color11.showHook = false
            }.color4.getCurColor()
            6 -> binding!!.apply {
                color.showHook = false
                color1.showHook = false
                color2.showHook = false
                color3.showHook = false
                color4.showHook = false
                color5.showHook = true
                color6.showHook = false
                color7.showHook = false
                color8.showHook = false
                color9.showHook = false
                color10.showHook = false
                color11.showHook = false
            }.color5.getCurColor()
            7 -> binding!!.apply {
                color.showHook = false
                color1.showHook = false
                color2.showHook = false
                color3.showHook = false
                color4.showHook = false
                color5.showHook = false
                color6.showHook = true
                color7.showHook = false
                color8.showHook = false
                color9.showHook = false
                color10.showHook = false
                color11.showHook = false
            }.color6.getCurColor()
            8 -> binding!!.apply {
                color.showHook = false
                color1.showHook = false
                color2.showHook = false
                color3.showHook = false
                color4.showHook = false
                color5.showHook = false
                color6.showHook = false
                color7.showHook = true
                color8.showHook = false
                color9.showHook = false
                color10.showHook = false
                color11.showHook = false
            }.color7.getCurColor()
            9 -> binding!!.apply {
                color.showHook = false
                color1.showHook = false
                color2.showHook = false
                color3.showHook = false
                color4.showHook = false
                color5.showHook = false
                color6.showHook = false
                color7.showHook = false
                color8.showHook = true
                color9.showHook = false
                color10.showHook = false
                color11.showHook = false
            }.color8.getCurColor()
            10 -> binding!!.apply {
                color.showHook = false
                color1.showHook = false
                color2.showHook = false
                color3.showHook = false
                color4.showHook = false
                color5.showHook = false
                color6.showHook = false
                color7.showHook = false
                color8.showHook = false
                color9.showHook = true
                color10.showHook = false
                color11.showHook = false
            }.color9.getCurColor()
            11 -> binding!!.apply {
                color.showHook = false
                color1.showHook = false
                color2.showHook = false
                color3.showHook = false
                color4.showHook = false
                color5.showHook = false
                color6.showHook = false
                color7.showHook = false
                color8.showHook = false
                color9.showHook = false
                color10.showHook = true
                color11.showHook = false
            }.color10.getCurColor()
            12 -> binding!!.apply {
                color.showHook = false
                color1.showHook = false
                color2.showHook = false
                color3.showHook = false
                color4.showHook = false
                color5.showHook = false
                color6.showHook = false
                color7.showHook = false
                color8.showHook = false
                color9.showHook = false
                color10.showHook = false
                color11.showHook = true
            }.color11.getCurColor()
            else -> -1
        }.let {
            // A color of exactly 0 is skipped. Neither `selectedColor` nor the LED controller is
            // updated, but the hooks have already moved and `selectedSwatch` has already changed.
            if (it != 0) {
                // Setting `value` on the main thread notifies active observers right away,
                // including the `ModeObserver` wrapper registered in `onCreateView`.
                viewModel.selectedColor.value = it
                // `Color.red`, `Color.green` and `Color.blue` each take one 8-bit channel and drop
                // alpha. For example, the default first swatch `#621DDF` sends red 98, green 29
                // and blue 223.
                LedController.sendRgb(
                    Color.red(it),
                    Color.green(it),
                    Color.blue(it)
                )
            }
        }
    }

    /**
     * 销毁界面
     */
    override fun onDestroyView() {
        // The superclass call comes first, and the binding is cleared after it. The observer on
        // `selectedColor` is tied to `viewLifecycleOwner`, so it is removed with the view and
        // needs no manual cleanup here.
        super.onDestroyView()
        // Dropping the binding releases the views. selectSwatch dereferences binding with !!, so it
        // must not run after this point or before creation has finished.
        binding = null
    }
}
