/*
 * Binds a list of channels to rows showing the name, logo, favourite badge and lock badge, and
 * forwards clicks and long presses to callbacks along with the adapter position. Three pieces of
 * state shape every bind: the selected position, the lock flag and the favourite keys. Each
 * changes only through its setter or a click, which then asks RecyclerView to rebind the affected
 * rows. While locked, clicks skip selection and logos are dimmed; locking clears the selection and
 * unlocking does not restore it.
 */
package com.torranex.minitv

import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class ChannelAdapter(
    private val channelList: List<Channel>,
    private val favoriteKeyProvider: (Channel) -> String,
    private val onChannelClick: (Int, Channel) -> Unit,
    private val onChannelLongClick: (Int, Channel) -> Unit
) : RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder>() {

    /**
     * -1 means no selection; otherwise it is an adapter position whose row is drawn activated.
     */
    private var selectedPosition = -1
    /**
     * Starts true, so rows show the lock badge until setChannelsLocked(false) is called.
     */
    private var channelsLocked = true
    /**
     * Holds keys matched against favoriteKeyProvider's output for each channel, so the provider
     * decides how a channel maps to a key.
     */
    private var favoriteKeys = emptySet<String>()

    class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivLogo: ImageView = view.findViewById(R.id.ivChannelLogo)
        val tvName: TextView = view.findViewById(R.id.tvChannelName)
        val ivFavoriteBadge: ImageView = view.findViewById(R.id.ivFavoriteBadge)
        val ivLockBadge: ImageView = view.findViewById(R.id.ivLockBadge)
        val rootLayout: ViewGroup = view.findViewById(R.id.cardChannel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_channel, parent, false)
        return ChannelViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val channel = channelList[position]
        holder.tvName.text = channel.name

        // Mark the selected channel as activated
        holder.rootLayout.isActivated = (position == selectedPosition)
        val isFavorite = favoriteKeys.contains(favoriteKeyProvider(channel))
        holder.ivFavoriteBadge.visibility = if (isFavorite) View.VISIBLE else View.GONE

        holder.ivLockBadge.visibility = if (channelsLocked) View.VISIBLE else View.GONE
        holder.ivLogo.alpha = if (channelsLocked) 0.58f else 1.0f

        // Prefer the bundled logo resource, then the logo URL, then a placeholder
        when {
            channel.logoResId != 0 -> holder.ivLogo.setImageResource(channel.logoResId)
            // ifEmpty picks logoUrl when it is non-empty and logo otherwise, and this branch runs
            // only if the chosen string is non-empty.
            channel.logoUrl.ifEmpty { channel.logo }.isNotEmpty() -> {
                val logoTarget = channel.logoUrl.ifEmpty { channel.logo }
                // Shows the gallery icon while loading and the report icon on failure, caches on
                // disk with DiskCacheStrategy.ALL and skips the transition animation.
                Glide.with(holder.itemView.context)
                    .load(logoTarget)
                    .placeholder(android.R.drawable.ic_menu_gallery)
                    .error(android.R.drawable.ic_menu_report_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(holder.ivLogo)
            }
            else -> holder.ivLogo.setImageResource(android.R.drawable.ic_menu_gallery)
        }

        // Scale the item up while it has focus
        holder.itemView.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Grows the focused item to 108% over 150 ms, and losing focus animates it back to
                // normal size.
                v.animate().scaleX(1.08f).scaleY(1.08f).setDuration(150).start()
            } else {
                v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start()
            }
        }

        // Handle clicks (both touchscreen & D-pad click/enter)
        holder.itemView.setOnClickListener {
            // Reads the position at click time rather than the bound one, and ignores the click
            // when it is NO_POSITION.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                // A locked click goes straight to the callback without moving the selection.
                if (channelsLocked) {
                    onChannelClick(pos, channel)
                } else {
                    // Update selected position to the clicked channel
                    val prev = selectedPosition
                    selectedPosition = pos
                    // Rebinds the old row to clear its highlight, with a bounds check so a stale
                    // index is never notified.
                    if (prev != -1 && prev < itemCount) notifyItemChanged(prev)
                    notifyItemChanged(selectedPosition)
                    onChannelClick(pos, channel)
                }
            }
        }
        holder.itemView.isLongClickable = true
        // Returning true marks the long press as handled, while a row without a position returns
        // false and the event is left unconsumed.
        holder.itemView.setOnLongClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) {
                false
            } else {
                it.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                onChannelLongClick(pos, channel)
                true
            }
        }
    }

    override fun getItemCount(): Int = channelList.size

    /**
     * Does not check the lock flag, and notifies the new row only when it is a valid index, so
     * setSelected(-1) just clears the old highlight. For example, moving from 3 to 5 rebinds rows
     * 3 and 5.
     */
    fun setSelected(position: Int) {
        val prev = selectedPosition
        selectedPosition = position
        if (prev != -1 && prev < itemCount) notifyItemChanged(prev)
        if (selectedPosition != -1 && selectedPosition < itemCount) notifyItemChanged(selectedPosition)
    }

    fun setFavoriteKeys(keys: Set<String>) {
        // Copies into a new HashSet so later changes to the caller's set do not reach the badges,
        // then rebinds every row because any badge may change.
        favoriteKeys = keys.toHashSet()
        notifyDataSetChanged()
    }

    fun setChannelsLocked(locked: Boolean) {
        // Returns early to avoid a full rebind when the state is unchanged.
        if (channelsLocked == locked) return
        channelsLocked = locked
        // Locking drops the selection so no row stays activated, and after unlocking it stays at
        // -1 until a click or setSelected.
        if (locked) selectedPosition = -1
        notifyDataSetChanged()
    }
}
