/*
 * Binds chat messages to RecyclerView rows: getItemViewType derives a row type from the sender,
 * the action value, whether the message is last with a select action, and whether it has a
 * location, and onCreateViewHolder inflates the holder for that type. Static helpers take the
 * adapter and a holder and apply avatar, text styling and structured-message cards from the shared
 * StyleConfig, loading images through Glide with a JWT appended as a query parameter. Taps,
 * attachment opens and input visibility go to the ChatFragment host. ScrollTask refreshes the list
 * and either scrolls it to the newest message or stacks it from the end.
 */
package app.chat2;

import app.chat.Attachment;
import app.chat.ChatMessage;
import app.chat.StructuredMessage;
import app.chat.StructuredMessageItem;
import app.interop.UriUtils;
import app.maps.MapPermissions;
import app.retry.RetryTask;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.MapView;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mitanix.dimelosdk.utilities.DMXShapesImage;

import java.net.MalformedURLException;
import java.net.URL;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public final class MessageAdapter extends RecyclerView.Adapter {
	public final ChatFragment host;
	/**
	 * Rows in display order; a position indexes straight into this list, and each element is a
	 * ChatMessage.
	 */
	public final ArrayList items;
	/**
	 * Run from onBindViewHolder each time position 0 is bound while the list holds more than one
	 * message; may be null.
	 */
	public final RegistrationScope onFirstBind;
	/**
	 * Avatar load request, built from the first message bound with an avatar and then reused for
	 * every later avatar row, whatever that row's own avatar is.
	 */
	public RequestBuilder<Drawable> imageRequest;
	public final StyleConfig style;
	public final SdkAppInfo session;

	public MessageAdapter(ChatFragment host, SdkAppInfo session, StyleConfig style, ArrayList items, RegistrationScope onFirstBind) {
		this.host = host;
		this.session = session;
		this.style = style;
		this.items = items;
		this.onFirstBind = onFirstBind;
	}

	/**
	 * Picks the avatar container and image view by holder type, treating any holder not matched by
	 * the first four checks as a RichLinkViewHolder. Only an ImageViewHolder also supplies the gap
	 * and indent views, whose padding follows whether an avatar request exists.
	 */
	public static void bindAvatar(MessageAdapter adapter, ChatMessage message, MessageViewHolder2 holder) {
		boolean imageHolder = holder instanceof ImageViewHolder;
		boolean carouselHolder = holder instanceof CarouselViewHolder;
		boolean systemHolder = holder instanceof SystemViewHolder;
		boolean agentHolder = holder instanceof AgentViewHolder;
		View gapSpace = null;
		if (imageHolder) {
			gapSpace = ((ImageViewHolder)holder).gapSpace;
		}
		View avatarContainer;
		ImageView avatarImage;
		View indent;
		if (imageHolder) {
			ImageViewHolder imageHolder2 = (ImageViewHolder)holder;
			indent = imageHolder2.indent;
			avatarContainer = imageHolder2.avatarContainer;
			avatarImage = imageHolder2.avatarImage;
		} else if (carouselHolder) {
			indent = null;
			CarouselViewHolder carouselHolder2 = (CarouselViewHolder)holder;
			avatarContainer = carouselHolder2.avatarFrame;
			avatarImage = carouselHolder2.avatarImage;
		} else if (systemHolder) {
			indent = null;
			SystemViewHolder systemHolder2 = (SystemViewHolder)holder;
			avatarContainer = systemHolder2.cardView;
			avatarImage = systemHolder2.iconView;
		} else if (agentHolder) {
			indent = null;
			AgentViewHolder agentHolder2 = (AgentViewHolder)holder;
			avatarContainer = agentHolder2.previewCard;
			avatarImage = agentHolder2.previewImage;
		} else {
			indent = null;
			RichLinkViewHolder richLinkHolder = (RichLinkViewHolder)holder;
			avatarContainer = richLinkHolder.avatarContainer;
			avatarImage = richLinkHolder.avatarImage;
		}
		if (message.avatar != null && adapter.imageRequest == null) {
			RequestManager requests = Glide.with(avatarImage.getContext());
			// The session JWT is appended to the avatar's dataUrl as its query parameter.
			String url = message.avatar.dataUrl + "?" + "jwt" + "=" + ChatConfig.getInstance().buildJwt();
			RequestBuilder<Drawable> request = requests.load(url);
			// Width and height both come from the same dimension, so the avatar is decoded at a
			// square size; DATA keeps the fetched bytes in Glide's disk cache.
			request = request.override(avatarImage.getContext().getResources().getDimensionPixelSize(2131166097), avatarImage.getContext().getResources().getDimensionPixelSize(2131166097));
			request = request.diskCacheStrategy(DiskCacheStrategy.DATA);
			adapter.imageRequest = request;
		}
		// Gap top padding and indent follow whether any avatar request is cached, not whether this
		// message has an avatar.
		if (adapter.imageRequest != null) {
			if (gapSpace != null) {
				gapSpace.setPadding(gapSpace.getPaddingLeft(), gapSpace.getContext().getResources().getDimensionPixelSize(2131166096), gapSpace.getPaddingRight(), gapSpace.getPaddingBottom());
			}
			adapter.imageRequest.into(avatarImage);
			if (indent != null) {
				// The indent is the avatar size plus twice the spacing dimension: with 40 px and 8
				// px that is 56 px, against 8 px when no avatar is loaded.
				int indentPadding = indent.getContext().getResources().getDimensionPixelSize(2131166117) * 2;
				indent.setPadding(indent.getContext().getResources().getDimensionPixelSize(2131166097) + indentPadding, 0, 0, 0);
			}
		} else {
			if (gapSpace != null) {
				gapSpace.setPadding(gapSpace.getPaddingLeft(), 0, gapSpace.getPaddingRight(), gapSpace.getPaddingBottom());
			}
			if (indent != null) {
				indent.setPadding(indent.getContext().getResources().getDimensionPixelSize(2131166117), 0, 0, 0);
			}
		}
		// 0 and 8 are View.VISIBLE and View.GONE: the container shows only for a flagged message
		// whose text differs from the configured userId.
		int visibility = !message.text.equals(ChatConfig.getInstance().userId) && message.flagged ? 0 : 8;
		avatarContainer.setVisibility(visibility);
	}

	/**
	 * Any holder that is not a TemplateViewHolder is cast to SystemViewHolder, so only those two
	 * types may be passed. Text size is in raw pixels and links share the text color.
	 */
	public static void applyTextStyles(MessageAdapter adapter, MessageViewHolder2 holder) {
		boolean singleSelectHolder = holder instanceof TemplateViewHolder;
		TextView messageText;
		View maxHeight;
		if (singleSelectHolder) {
			messageText = ((TemplateViewHolder)holder).titleText;
		} else {
			messageText = ((SystemViewHolder)holder).titleText;
		}
		if (singleSelectHolder) {
			maxHeight = ((TemplateViewHolder)holder).root;
		} else {
			maxHeight = ((SystemViewHolder)holder).container;
		}
		StyleConfig style = adapter.style;
		if (style.marginLarge != null) {
			CounterPair indent = style.marginLarge;
			// CounterPair fields map to left, top, right and bottom padding in that order; without
			// marginLarge the layout's own padding stays.
			maxHeight.setPadding(indent.firstCount, indent.firstMin, indent.secondCount, indent.secondMin);
		}
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
		messageText.setTextColor(style.colorTrack);
		messageText.setLinkTextColor(style.colorTrack);
	}

	/**
	 * Fills a structured-message card in a TextViewHolder or, for any other holder, in a
	 * CarouselViewHolder's card; the long run of lookups resolves the same views from whichever
	 * holder was passed. item is the card to show, and messageAbove, when not null, changes how a
	 * text holder sizes its image.
	 */
	public static void bindMessage(MessageAdapter adapter, ChatMessage message, StructuredMessage item, StructuredMessage messageAbove, RecyclerView.ViewHolder holder) {
		boolean textHolder = holder instanceof TextViewHolder;
		TextView titleText;
		if (textHolder) {
			titleText = ((TextViewHolder)holder).titleText;
		} else {
			titleText = ((CarouselViewHolder)holder).card.titleText;
		}
		TextView subTitleText;
		if (textHolder) {
			subTitleText = ((TextViewHolder)holder).subTitleText;
		} else {
			subTitleText = ((CarouselViewHolder)holder).card.subTitleText;
		}
		TextView linkText;
		if (textHolder) {
			linkText = ((TextViewHolder)holder).linkText;
		} else {
			linkText = ((CarouselViewHolder)holder).card.linkText;
		}
		View linkContainer;
		if (textHolder) {
			linkContainer = ((TextViewHolder)holder).linkContainer;
		} else {
			linkContainer = ((CarouselViewHolder)holder).card.linkContainer;
		}
		LinearLayout itemLayout;
		if (textHolder) {
			itemLayout = ((TextViewHolder)holder).itemLayout;
		} else {
			itemLayout = ((CarouselViewHolder)holder).card.itemLayout;
		}
		DMXShapesImage cornerImageView;
		if (textHolder) {
			cornerImageView = ((TextViewHolder)holder).cornerImageView;
		} else {
			cornerImageView = ((CarouselViewHolder)holder).card.cornerImageView;
		}
		ImageView gifImageView;
		if (textHolder) {
			gifImageView = ((TextViewHolder)holder).gifImageView;
		} else {
			gifImageView = ((CarouselViewHolder)holder).card.gifImageView;
		}
		View itemShadow;
		if (textHolder) {
			itemShadow = ((TextViewHolder)holder).itemShadow;
		} else {
			itemShadow = ((CarouselViewHolder)holder).card.itemShadow;
		}
		View imageSpace;
		if (textHolder) {
			imageSpace = ((TextViewHolder)holder).imageSpace;
		} else {
			imageSpace = ((CarouselViewHolder)holder).card.imageSpace;
		}
		View linkArrow;
		if (textHolder) {
			linkArrow = ((TextViewHolder)holder).linkArrow;
		} else {
			linkArrow = ((CarouselViewHolder)holder).card.linkArrow;
		}
		final View messageShape;
		if (textHolder) {
			messageShape = ((TextViewHolder)holder).messageShape;
		} else {
			messageShape = ((CarouselViewHolder)holder).card.messageShape;
		}
		View itemsContainer;
		if (textHolder) {
			itemsContainer = ((TextViewHolder)holder).itemsContainer;
		} else {
			itemsContainer = ((CarouselViewHolder)holder).card.itemsContainer;
		}
		View itemDivider;
		if (textHolder) {
			itemDivider = ((TextViewHolder)holder).itemDivider;
		} else {
			itemDivider = ((CarouselViewHolder)holder).card.itemDivider;
		}
		View itemView;
		if (textHolder) {
			itemView = ((TextViewHolder)holder).itemView;
		} else {
			itemView = ((CarouselViewHolder)holder).card.itemView;
		}
		StyleConfig style = adapter.style;
		titleText.setTextColor(style.colorFooter);
		subTitleText.setTextColor(style.colorHeader);
		linkText.setTextColor(style.colorSubtitle);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.maxHeight);
		subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.elevation);
		linkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.radius);
		// Both backgrounds must be GradientDrawables; the shape gets a stroke whose width is the
		// same dimension later used for divider heights and the arrow's inset.
		GradientDrawable backgroundDrawable = (GradientDrawable)messageShape.getBackground();
		backgroundDrawable.setStroke(itemView.getContext().getResources().getDimensionPixelSize(2131166101), style.colorDivider);
		messageShape.setBackground(backgroundDrawable);
		itemDivider.setBackgroundColor(style.colorDivider);
		// When colorHighlight equals that fixed color resource, the items container takes
		// colorText instead of colorHighlight.
		boolean darkTheme = style.colorHighlight == itemView.getContext().getColor(2131101029);
		backgroundDrawable = (GradientDrawable)itemsContainer.getBackground();
		int backgroundColor = darkTheme ? style.colorText : style.colorHighlight;
		backgroundDrawable.setColor(backgroundColor);
		itemsContainer.setBackground(backgroundDrawable);
		String title = item.title;
		if (title != null && title.length() > 0) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(item.title);
		} else {
			titleText.setVisibility(View.GONE);
		}
		String subtitle = item.subtitle;
		if (subtitle != null && subtitle.length() > 0) {
			subTitleText.setVisibility(View.VISIBLE);
			subTitleText.setText(subtitle);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)subTitleText.getLayoutParams();
			// The subtitle's top margin is dividerSize, set again on every bind.
			params.setMargins(0, style.dividerSize, 0, 0);
			subTitleText.setLayoutParams((ViewGroup.LayoutParams)params);
		} else {
			subTitleText.setVisibility(View.GONE);
		}
		String attachmentUUID = item.attachmentUuid;
		// The first attachment whose uuid equals item.attachmentUuid wins; a null uuid on the item
		// never matches, so matchAttachment stays null.
		Attachment matchAttachment = null;
		Iterator attachments = message.structuredAttachments.items.iterator();
		while (attachments.hasNext()) {
			Attachment attachment = (Attachment)attachments.next();
			if (attachment.uuid.equals(attachmentUUID)) {
				matchAttachment = attachment;
				break;
			}
		}

		String url = item.url;
		// A link row shows only for a non-empty url; its label is urlText, else the url's host,
		// and a malformed url leaves the label's previous text.
		if (url != null && url.length() > 0) {
			linkContainer.setVisibility(View.VISIBLE);
			String urlText = item.urlText;
			if (urlText != null && urlText.length() > 0) {
				linkText.setText(urlText);
			} else {
				try {
					linkText.setText((CharSequence)new URL(url).getHost());
				}
				catch (MalformedURLException ex) {
					ex.printStackTrace();
				}
			}

			// The listener's third argument is 0 for the arrow and 1 for the image. The image view
			// gets a listener only for non-GIF attachments, and only those have it cleared when
			// there is no link.
			linkArrow.setOnClickListener(new ActionClickListener(adapter, item, 0));
			if (matchAttachment != null && !matchAttachment.contentType.equals("image/gif")) {
				cornerImageView.setOnClickListener(new ActionClickListener(adapter, item, 1));
			}

			LinearLayout.LayoutParams linkParams = (LinearLayout.LayoutParams)linkContainer.getLayoutParams();
			linkParams.setMargins(0, style.spacing, 0, 0);
			linkContainer.setLayoutParams((ViewGroup.LayoutParams)linkParams);
		} else {
			linkContainer.setVisibility(View.GONE);
			linkArrow.setOnClickListener(null);
			if (matchAttachment != null && !matchAttachment.contentType.equals("image/gif")) {
				cornerImageView.setOnClickListener(null);
			}
		}

		ArrayList<StructuredMessageItem> itemList = item.items;
		if (itemList != null && itemList.size() > 0) {
			// The arrow background is one of four drawables, chosen by whether the card has choice
			// items and whether an attachment matched.
			linkArrow.setBackgroundResource(matchAttachment == null ? 2131230889 : 2131230884);
		} else {
			linkArrow.setBackgroundResource(matchAttachment == null ? 2131230883 : 2131230885);
		}

		LinearLayout.LayoutParams linkArrowParams = (LinearLayout.LayoutParams)linkArrow.getLayoutParams();
		GradientDrawable linkArrowBackground = (GradientDrawable)linkArrow.getBackground();
		ViewGroup.LayoutParams linkArrowLayoutParams = linkArrow.getLayoutParams();
		ViewGroup.LayoutParams messageShapeLayoutParams = messageShape.getLayoutParams();
		// The image area appears only when the matched attachment has a non-empty dataUrl.
		if (matchAttachment != null && matchAttachment.dataUrl != null && matchAttachment.dataUrl.length() > 0) {
			imageSpace.setVisibility(View.VISIBLE);
			// Height follows orientation: imageSize holds width then height, and strictly wider
			// than tall picks the first height, so 800x600 takes it while 600x800 or a square
			// takes the second.
			ViewGroup.LayoutParams imageLayoutParams2 = imageSpace.getLayoutParams();
			if (holder instanceof TextViewHolder) {
				// For text holders that have a message above, the image height follows the
				// orientation of the attachment above rather than this one. If that attachment is
				// not found, this one's own orientation is used.
				if (messageAbove != null) {
					Attachment nextAttachment = matchAttachment;
					Iterator aboveAttachments = message.structuredAttachments.items.iterator();

					while (aboveAttachments.hasNext()) {
						Attachment attachment2 = (Attachment)aboveAttachments.next();
						if (attachment2.uuid.equals(messageAbove.attachmentUuid)) {
							nextAttachment = attachment2;
							break;
						}
					}

					if (nextAttachment.imageSize[0] > nextAttachment.imageSize[1]) {
						imageLayoutParams2.height = itemView.getContext().getResources().getDimensionPixelSize(2131166103);
					} else {
						imageLayoutParams2.height = itemView.getContext().getResources().getDimensionPixelSize(2131166104);
					}
				} else if (matchAttachment.imageSize[0] > matchAttachment.imageSize[1]) {
					imageLayoutParams2.height = itemView.getContext().getResources().getDimensionPixelSize(2131166103);
				} else {
					imageLayoutParams2.height = itemView.getContext().getResources().getDimensionPixelSize(2131166104);
				}
			} else if (matchAttachment.imageSize[0] > matchAttachment.imageSize[1]) {
				imageLayoutParams2.height = itemView.getContext().getResources().getDimensionPixelSize(2131166103);
			} else {
				imageLayoutParams2.height = itemView.getContext().getResources().getDimensionPixelSize(2131166104);
			}

			// The chosen height also sizes the Glide decode and is passed to the GIF click
			// listener.
			int imageHeight = imageLayoutParams2.height;
			imageSpace.setLayoutParams(imageLayoutParams2);
			RequestManager requests = Glide.with(itemView.getContext());
			String url2 = matchAttachment.dataUrl + "?" + "jwt" + "=" + ChatConfig.getInstance().buildJwt();
			RequestBuilder<Drawable> imageRequest = requests.load(url2);
			// Glide decodes to the card width and the chosen height, showing a placeholder until
			// the image arrives.
			imageRequest = imageRequest.override(itemView.getContext().getResources().getDimensionPixelSize(2131166106), imageHeight);
			imageRequest = imageRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
			imageRequest = imageRequest.placeholder(2131231007);
			imageRequest.into(cornerImageView);

			linkArrowBackground.setColor(style.colorText);
			// Arrow width is the card width minus the stroke on both sides, so a 240 px card with
			// a 1 px stroke gives 238 px, fitting inside the shape's border.
			linkArrowLayoutParams.width = itemView.getContext().getResources().getDimensionPixelSize(2131166106) - 2 * itemView.getContext().getResources().getDimensionPixelSize(2131166101);
			linkArrow.setLayoutParams(linkArrowLayoutParams);

			messageShapeLayoutParams.width = itemView.getContext().getResources().getDimensionPixelSize(2131166106);
			messageShape.setLayoutParams(messageShapeLayoutParams);

			// The shadow and the GIF overlay show only for image/gif attachments.
			itemShadow.setVisibility(matchAttachment.contentType.equals("image/gif") ? 0 : 8);
			gifImageView.setVisibility(matchAttachment.contentType.equals("image/gif") ? 0 : 8);
			gifImageView.setOnClickListener(new AttachmentClickListener2(gifImageView, itemShadow, itemView, matchAttachment, imageHeight, cornerImageView));
			linkArrowParams.setMargins(linkArrowParams.leftMargin, 0, linkArrowParams.rightMargin, linkArrowParams.bottomMargin);
		} else {
			// Without an image, the card has a fixed width only when it has choice items; -2 is
			// WRAP_CONTENT, so a plain card shrinks to its text.
			if (item.items != null && item.items.size() > 0) {
				linkArrowLayoutParams.width = itemView.getContext().getResources().getDimensionPixelSize(2131166106) - 2 * itemView.getContext().getResources().getDimensionPixelSize(2131166101);
				messageShapeLayoutParams.width = itemView.getContext().getResources().getDimensionPixelSize(2131166106);
			} else {
				linkArrowLayoutParams.width = -2;
				messageShapeLayoutParams.width = -2;
			}

			linkArrow.setLayoutParams(linkArrowLayoutParams);
			messageShape.setLayoutParams(messageShapeLayoutParams);
			// A 1 dp top margin replaces the zero margin used when an image sits above the arrow.
			linkArrowParams.setMargins(linkArrowParams.leftMargin, UriUtils.dpToPx(itemView.getContext(), 1), linkArrowParams.rightMargin, linkArrowParams.bottomMargin);
			linkArrowBackground.setColor(style.colorIcon);
			imageSpace.setVisibility(View.GONE);
		}

		linkArrow.setBackground(linkArrowBackground);
		// Holders are reused, so choice rows added by an earlier bind are removed before this
		// card's rows are added.
		itemLayout.removeAllViews();
		ArrayList<StructuredMessageItem> messageItems = item.items;
		if (messageItems != null && messageItems.size() > 0) {
			itemsContainer.setVisibility(View.VISIBLE);
			Iterator itemIterator = itemList.iterator();

			while (itemIterator.hasNext()) {
				StructuredMessageItem messageItem = (StructuredMessageItem)itemIterator.next();
				// Each choice gets a stroke-height divider in colorDivider, but the divider is
				// added only after choices that are not last.
				View layoutView = new View(itemLayout.getContext());
				layoutView.setBackgroundColor(style.colorDivider);
				layoutView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemView.getContext().getResources().getDimensionPixelSize(2131166101)));
				TextView titleView = new TextView(itemLayout.getContext());
				titleView.setTextColor(style.colorCaption);
				titleView.setText(messageItem.title);
				titleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.strokeSize);
				// insetsSmall fields give left, top, right and bottom padding in that order.
				int messageItemSize = style.insetsSmall.firstCount;
				int iconBottomPadding = style.insetsSmall.secondCount;
				int metadataPadding = style.insetsSmall.secondMin;
				titleView.setPadding(messageItemSize, style.insetsSmall.firstMin, iconBottomPadding, metadataPadding);
				itemsContainer.setBackground(backgroundDrawable);
				// indexOf compares with equals and returns the first match, so with duplicate
				// choices the last-position tests use the first duplicate's index. The last choice
				// gets a holder-specific background resource.
				if (itemList.indexOf(messageItem) == itemList.size() - 1) {
					messageItemSize = holder instanceof TextViewHolder ? 2131230887 : 2131230886;
					titleView.setBackgroundResource(messageItemSize);
					titleView.setBackground((GradientDrawable)titleView.getBackground());
				}

				titleView.setOnClickListener(new ChoiceClickListener(adapter, messageItem, message, titleView, item, itemView));
				itemLayout.addView(titleView);
				if (itemList.indexOf(messageItem) != itemList.size() - 1) {
					itemLayout.addView(layoutView);
				}
			}

			// The arrow's bottom margin is 0 when choices follow it and 1 dp when the card ends at
			// the arrow.
			linkArrowParams.setMargins(linkArrowParams.leftMargin, linkArrowParams.topMargin, linkArrowParams.rightMargin, 0);
		} else {
			linkArrowParams.setMargins(linkArrowParams.leftMargin, linkArrowParams.topMargin, linkArrowParams.rightMargin, UriUtils.dpToPx(itemView.getContext(), 1));
			itemsContainer.setVisibility(View.GONE);
		}

		// insetsLarge gives the arrow's left, top, right and bottom padding.
		linkArrow.setPadding(style.insetsLarge.firstCount, style.insetsLarge.firstMin, style.insetsLarge.secondCount, style.insetsLarge.secondMin);
	}

	/** A tapped attachment opens: an image in AttachmentActivity, any other file in its app. */
	public final void onAttachmentClick(Attachment attachment, ChatMessage message) {
		host.openAttachment(attachment);
	}

	/**
	 * Behaves the same as onAttachmentClick: both hand the attachment to the host.
	 */
	public final void onAttachmentDownloadClick(Attachment attachment, ChatMessage message) {
		host.openAttachment(attachment);
	}

	/**
	 * Fetches an attachment with the session's token: an image is handed on as a bitmap, a
	 * preview (PDF, video) as the local file it was downloaded to.
	 */
	public final void loadAttachment(ChatMessage message, Attachment attachment, android.content.Context context, final Object listener) {
		// One token string serves both branches and is appended as the URL's query.
		String token = "?jwt=" + ChatConfig.getInstance().buildJwt();
		// A BitmapListener gets a decoded bitmap of dataUrl; any other listener is cast to
		// LocalPathListener and gets the path of previewUrl downloaded as a file. Either gets an
		// Attachment.Error on failure, and clearing does nothing because no view holds the result.
		if (listener instanceof BitmapListener) {
			Glide.with(context).asBitmap().load(attachment.dataUrl + token).into(new CustomTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
					((BitmapListener) listener).onSuccess(bitmap);
				}

				@Override
				public void onLoadFailed(Drawable errorDrawable) {
					((BitmapListener) listener).onError(new Attachment.Error("image not loaded"));
				}

				@Override
				public void onLoadCleared(Drawable placeholder) {
				}
			});
		} else {
			Glide.with(context).asFile().load(attachment.previewUrl + token).into(new CustomTarget<File>() {
				@Override
				public void onResourceReady(File file, Transition<? super File> transition) {
					((LocalPathListener) listener).onSuccess(file.getPath());
				}

				@Override
				public void onLoadFailed(Drawable errorDrawable) {
					((LocalPathListener) listener).onError(new Attachment.Error("preview not loaded"));
				}

				@Override
				public void onLoadCleared(Drawable placeholder) {
				}
			});
		}
	}

	/** Shows a preview's thumbnail from its local file, or the holder's no-image child. */
	public final void initThumbnail(TemplateViewHolder holder, String path, ChatMessage message, boolean loaded) {
		// Decoding is tried only when loaded is true and a path exists; a file that cannot be
		// decoded also yields null and falls to the no-image child.
		Bitmap bitmap = loaded && path != null ? BitmapFactory.decodeFile(path) : null;
		if (bitmap != null) {
			TemplateViewHolder.applyThumbnail(holder, bitmap, true);
		} else {
			holder.flipper.setDisplayedChild(2);
			holder.progressView.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the url in whatever app handles ACTION_VIEW; when none does, the exception is caught
	 * and nothing happens.
	 */
	public static void openUrl(MessageAdapter adapter, String url) {
		try {
			adapter.host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException ex) {
		}
	}

	public final void showTimestamp(ChatMessage message, TextView dateLabel, TextView timeLabel, LinearLayout timestampBlock, int index) {
		// A message within 300 seconds of the previous one shares its timestamp
		if (index == 0 || (long)(message.date - ((ChatMessage)this.items.get(index - 1)).date) > 300L) {
			String timeOutput;
			String dateToday;
			Date messageDate = new Date((long)(message.date * 1000));
			StyleConfig style = this.style;
			dateLabel.setTextAppearance(2131953012);
			// Today uses a fixed string resource; same-year dates use FORMAT_SHOW_DATE with
			// FORMAT_NO_YEAR (24), and older ones FORMAT_SHOW_DATE with FORMAT_SHOW_YEAR (20).
			// Calendar field 1 is YEAR.
			if (DateUtils.isToday(messageDate.getTime())) {
				dateToday = dateLabel.getContext().getResources().getString(2131886369);
			} else {
				Calendar currentDate = Calendar.getInstance();
				currentDate.setTime(messageDate);
				Calendar today = Calendar.getInstance();
				int currentYear = currentDate.get(1);
				int todayYear = today.get(1);
				if (currentYear == todayYear) {
					dateToday = DateUtils.formatDateTime(dateLabel.getContext(), messageDate.getTime(), 24);
				} else {
					dateToday = DateUtils.formatDateTime(dateLabel.getContext(), messageDate.getTime(), 20);
				}
			}

			// Style 3 is DateFormat.SHORT, so the time appears in the default locale's short form.
			timeOutput = DateFormat.getTimeInstance(3).format(messageDate);
			dateLabel.setText(dateToday);
			timeLabel.setText(timeOutput);
			dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.minWidth);
			dateLabel.setTextColor(style.colorSlider);
			timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.maxWidth);
			timeLabel.setTextColor(style.colorSwitch);
			dateLabel.setVisibility(View.VISIBLE);
			timeLabel.setVisibility(View.VISIBLE);
			timestampBlock.setVisibility(View.VISIBLE);
		} else {
			dateLabel.setVisibility(View.GONE);
			timeLabel.setVisibility(View.GONE);
			timestampBlock.setVisibility(View.GONE);
		}
	}

	@Override
	public final int getItemCount() {
		return this.items.size();
	}

	@Override
	public final int getItemViewType(int position) {
		ChatMessage message = (ChatMessage)this.items.get(position);
		byte viewType = 0;
		String senderName = message.sender;
		boolean systemMessage = senderName.equals("system") || senderName.equals("agent");
		if (systemMessage) {
			// The index comes from indexOf, so an equal message earlier in the list would be found
			// instead of this position.
			int messageIndex = this.items.indexOf(message);
			if (message.isSelectAction() && messageIndex == this.items.size() - 1) {
				viewType = 3;
			} else {
				boolean matchesType;
				if (message.action != null) {
					matchesType = ((String)message.action.value).equals("template");
				} else {
					matchesType = false;
				}

				if (matchesType) {
					viewType = 4;
				} else {
					if (message.action != null) {
						matchesType = ((String)message.action.value).equals("carousel");
					} else {
						matchesType = false;
					}

					if (matchesType) {
						viewType = 5;
					} else {
						boolean richLink = false;
						if (message.action != null) {
							richLink = ((String)message.action.value).equals("rich_link");
						}

						if (richLink) {
							viewType = 6;
						} else if (message.sender.equals("system")) {
							viewType = 2;
						} else {
							viewType = 1;
						}
					}
				}
			}
		}

		// Messages with a location use the view types offset by 10
		return message.hasLocation() ? viewType + 10 : viewType;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MessageViewHolder2 messageHolder = (MessageViewHolder2)holder;
		ChatMessage message = (ChatMessage)this.items.get(position);
		messageHolder.bind(message, position);
		View rootView = messageHolder.itemView;
		ChatMessage nextMessage = null;
		if (position != 0) {
			nextMessage = (ChatMessage)this.items.get(position - 1);
		}

		// The first dimension applies when exactly one of this message and the one before it is
		// from the user, so a change of side gets that spacing; the first row and same-side runs
		// get the second.
		if (nextMessage != null && message.isUserSender() && !nextMessage.isUserSender() || nextMessage != null && !message.isUserSender() && nextMessage.isUserSender()) {
			rootView.setPadding(rootView.getPaddingLeft(), rootView.getContext().getResources().getDimensionPixelSize(2131165345), rootView.getPaddingRight(), rootView.getPaddingBottom());
		} else {
			rootView.setPadding(rootView.getPaddingLeft(), rootView.getContext().getResources().getDimensionPixelSize(2131165346), rootView.getPaddingRight(), rootView.getPaddingBottom());
		}

		if (position == 0 && this.items.size() > 1 && this.onFirstBind != null) {
			this.onFirstBind.run();
		}

		// For the last row without a select action, host.setInputVisible(false) is called; for any
		// row of a closed thread, setInputVisible(true) follows, and because it runs second it
		// wins when both apply.
		if (position == items.size() - 1) {
			if (!message.isSelectAction()) {
				host.setInputVisible(false);
			}
		}

		if (message.threadClosed) {
			host.setInputVisible(true);
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
			case 0:
				return new DefaultViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(2131492942, parent, false));

			case 1:
				return new RichLinkViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(2131492933, parent, false));

			case 2:
				return new AgentViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(2131492940, parent, false));

			case 3:
				return new SystemViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(2131492939, parent, false));

			case 4:
			case 6:
				return new CarouselViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(2131492934, parent, false));

			case 5:
				return new ImageViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(2131492932, parent, false));

			default:
				if (MapPermissions.isFlutterPresent()) {
					return new ProductViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(2131492941, parent, false));
				}

				return new DefaultViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(2131492942, parent, false));
		}
	}

	@Override
	public final void onViewRecycled(RecyclerView.ViewHolder holder) {
		MessageViewHolder2 v = (MessageViewHolder2) holder;
		// Product holders hold a map view, which is destroyed on recycle.
		if (v instanceof ProductViewHolder) {
			MapView dispatcher = ((ProductViewHolder)v).dispatcher;
			if (dispatcher != null) {
				dispatcher.onDestroy();
			}
		}

		super.onViewRecycled(v);
	}

	/**
	 * Runs against the ChatFragment held as the observer's owner: mode 0 refreshes the adapter and
	 * scrolls to the newest message, and any other mode may switch the list to stack from the end.
	 */
	public static final class ScrollTask
	    implements Runnable
	{
	    public final int style;
	    public final AdapterDataObserver holder;

	    public ScrollTask(AdapterDataObserver holder, int style) {

	        this.style = style;
	        this.holder = holder;

	    }

	    @Override
	    public final void run() {

	        switch (style) {
	            case 0:
	            {

	                ((ChatFragment) holder.owner).messageAdapter.notifyDataSetChanged();

	                ChatFragment chatView = (ChatFragment) holder.owner;

	                // skipAutoScroll suppresses a single scroll: it is cleared after every mode-0
	                // run, including runs that skip scrolling.
	                if (!chatView.skipAutoScroll && (chatView.messageAdapter.items.size() > 0)) {

	                    chatView.messageList.scrollToPosition(chatView.messageAdapter.items.size() - 1);

	                    ChatMessage message = (ChatMessage) chatView.messageAdapter.items.get(chatView.messageAdapter.items.size() - 1);

	                    // For a last message with an image attachment or a location, the row may
	                    // not be laid out yet right after scrollToPosition. When its view is
	                    // missing, a RetryTask wrapping this task is posted to the main thread
	                    // after 50 ms; otherwise the list scrolls half the row's height further.
	                    boolean isPopupShown = message.hasImageAttachment || message.hasLocation();

	                    if (isPopupShown) {

	                        View v = chatView.messageLayoutManager.findViewByPosition(chatView.messageAdapter.items.size() - 1);

	                        if (v == null) {

	                            Handler handler = new Handler(Looper.getMainLooper());

	                            handler.postDelayed(new RetryTask(this, 3), 50);

	                        } else {

	                            int layoutHeight = v.getHeight() / 2;

	                            chatView.messageList.scrollBy(
	                                    0,
	                                    layoutHeight);

	                        }

	                    }

	                }

	                chatView.skipAutoScroll = false;

	                break;
	            }
	            default:
	            {

	                // With a non-reversed layout whose first child sits at or above the list's top
	                // padding, stackFromEnd is turned on; an empty list has no child, so nothing
	                // changes.
	                View v = ((ChatFragment) holder.owner).messageLayoutManager.getChildAt(0);

	                if (v != null && !((ChatFragment) holder.owner).messageLayoutManager.getReverseLayout() &&
	                    v.getY() <= ((ChatFragment) holder.owner).messageList.getPaddingTop()) {

	                    ((ChatFragment) holder.owner).messageLayoutManager.setStackFromEnd(true);

	                }

	                break;
	            }
	        }

	    }

	}
}
