/*
 * Builds the image picker's folder sections from MediaStore. It queries external images newest
 * first and excludes the TIFF MIME type. Each row is mapped to a MediaImage, the images are
 * grouped by folder path, and one ImageSection is made per folder, ordered by
 * CaseInsensitiveComparator. An all-photos section is put first, and its count is the sum of the
 * folder counts. The cursor is closed whether the mapping succeeds or throws.
 */
package app.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import functions.IndexedFunction;
import model.ImageSection;
import model.MediaImage;
import picker.ImageRowMapper;
import ixvelio.app.remove.R;

public final class LoadImageSectionsJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * The loader supplies the context, the column projection and the row mapper's target.
     */
    public final MediaImageLoader loader;

    public LoadImageSectionsJob(MediaImageLoader mediaImageLoader, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.loader = mediaImageLoader;
    }

    /**
     * Returns a new instance bound to the same loader and the given completion; the scope argument
     * is not kept.
     */
    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation completion) {
        return new LoadImageSectionsJob(this.loader, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LoadImageSectionsJob) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // This rethrows if the job was resumed with a failure. The body has no suspension points,
        // so it runs straight through in one call.
        kotlin.ResultKt.throwOnFailure(result);
        List folderSections;
        int sdkInt = Build.VERSION.SDK_INT;
        String[] projection = MediaImageLoader.projection;
        MediaImageLoader mediaImageLoader = this.loader;
        Context context = mediaImageLoader.context;
        Cursor cursor;
        // From Android Q on, the selection also drops rows whose _size is 0 or less. Both branches
        // exclude the TIFF MIME type and sort by date_added descending.
        if (sdkInt >= Build.VERSION_CODES.Q) {
            ContentResolver contentResolver = context.getContentResolver();
            Uri imagesUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension("tiff");
            // If MimeTypeMap has no type for tiff, an empty string is bound instead, so the query
            // still gets its one selection argument.
            String tiffMimeType = mimeTypeFromExtension == null ? "" : mimeTypeFromExtension;
            String[] selectionArgs = {tiffMimeType};
            cursor = contentResolver.query(imagesUri, projection, "_size > 0 AND mime_type != ?", selectionArgs, "date_added DESC", null);
        } else {
            ContentResolver contentResolver = context.getContentResolver();
            Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension("tiff");
            String tiffMimeType = mimeTypeFromExtension != null ? mimeTypeFromExtension : "";
            String[] selectionArgs = {tiffMimeType};
            cursor = contentResolver.query(imagesUri, projection, "mime_type != ?", selectionArgs, "date_added DESC", null);
        }
        // With a null cursor there are no folder sections, and the result is just the all-photos
        // section with count 0 and no cover.
        if (cursor == null) {
            folderSections = kotlin.collections.CollectionsKt.emptyList();
        } else {
            try {
                // generateSequence reads rows until its function returns null, and nulls from
                // ImageRowMapper are dropped. The sequence is lazy, so toList must run while the
                // cursor is still open.
                kotlin.sequences.Sequence mapped = kotlin.sequences.SequencesKt.map(kotlin.sequences.SequencesKt.generateSequence(new IndexedFunction(19, cursor, cursor)), new ImageRowMapper(mediaImageLoader, 4));
                kotlin.sequences.Sequence filtered = kotlin.sequences.SequencesKt.filterNotNull(mapped);
                Iterable images = kotlin.sequences.SequencesKt.toList(filtered);
                // Group images by their folder
                LinkedHashMap groups = new LinkedHashMap();
                // LinkedHashMap keeps first-seen order, so the images inside each folder stay
                // newest first, as the query returned them.
                for (Object image : images) {
                    Object key = ((MediaImage) image).folderPath;
                    Object group = groups.get(key);
                    if (group == null) {
                        group = new ArrayList();
                        groups.put(key, group);
                    }
                    ((List) group).add(image);
                }
                CaseInsensitiveComparator caseInsensitiveComparator = CaseInsensitiveComparator.INSTANCE;
                java.util.Comparator comparator = (a, b) -> caseInsensitiveComparator.invoke((String) a, (String) b);
                // The TreeMap reorders the folders by CaseInsensitiveComparator instead of by
                // date.
                TreeMap sortedGroups = new TreeMap(comparator);
                sortedGroups.putAll(groups);
                ArrayList sections = new ArrayList(sortedGroups.size());
                for (Map.Entry entry : (Set<Map.Entry>) sortedGroups.entrySet()) {
                    String folderPath = (String) entry.getKey();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(folderPath, "<get-key>(...)");
                    String sectionName = (String) entry.getKey();
                    // A folder with an empty path gets the localized storage label as its name,
                    // while folderPath keeps the raw key.
                    if (sectionName.length() == 0) {
                        sectionName = context.getString(R.string.image_picker_section_storage);
                    }
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(sectionName, "ifEmpty(...)");
                    Object value = entry.getValue();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, "<get-value>(...)");
                    // The first image in a folder is its newest one, so it becomes the section's
                    // cover.
                    MediaImage firstImage = (MediaImage) kotlin.collections.CollectionsKt.firstOrNull((List) value);
                    Uri uri = firstImage != null ? firstImage.uri : null;
                    Object value2 = entry.getValue();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value2, "<get-value>(...)");
                    sections.add(new ImageSection(folderPath, sectionName, uri, ((Collection) value2).size()));
                }
                folderSections = kotlin.collections.CollectionsKt.toList(sections);
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(cursor, e);
                }
            }
            // On the normal path, the cursor is closed with no cause.
            kotlin.io.CloseableKt.closeFinally(cursor, null);
        }
        // The all-photos cover is the first sorted folder's cover, which need not be the newest
        // image overall.
        String allPhotoSectionName = context.getString(R.string.image_picker_section_all_photos);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(allPhotoSectionName, "getString(...)");
        ImageSection firstSection = (ImageSection) kotlin.collections.CollectionsKt.firstOrNull(folderSections);
        Uri allPhotosCover = firstSection != null ? firstSection.coverUri : null;
        // For example, folders of 3 and 5 images give an all-photos count of 8.
        int mediaCount = 0;
        for (ImageSection section : (Iterable<ImageSection>) folderSections) {
            mediaCount += section.count;
        }
        ImageSection allPhotoSection = new ImageSection("-1000L", allPhotoSectionName, allPhotosCover, mediaCount);
        // The all-photos section is always first, followed by the folder sections in sorted order.
        return kotlin.collections.CollectionsKt.plus(kotlin.collections.CollectionsKt.listOf(allPhotoSection), folderSections);
    }
}
