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

/**
 * Coroutine body that reads MediaStore images, groups them into per-folder sections and adds an
 * "all photos" section.
 */
public final class LoadImageSectionsJob extends nk.i_2 implements uk.n_2 {
    public final MediaImageLoader loader;

    public LoadImageSectionsJob(MediaImageLoader mediaImageLoader, lk.f_2 completion) {
        super(2, completion);
        this.loader = mediaImageLoader;
    }

    @Override
    public final lk.f_2 create(Object obj, lk.f_2 completion) {
        return new LoadImageSectionsJob(this.loader, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadImageSectionsJob) create((ln.d0_2) obj, (lk.f_2) obj2)).invokeSuspend(hk.a0_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        mk.a_2 suspended = mk.a_2.COROUTINE_SUSPENDED;
        aa.f_2.l(result);
        List EmptyList;
        int sdkInt = Build.VERSION.SDK_INT;
        String[] projection = MediaImageLoader.projection;
        MediaImageLoader mediaImageLoader = this.loader;
        Context context = mediaImageLoader.context;
        Cursor query;
        // On API 29 and up, empty files are also excluded. Both queries drop the TIFF mime type.
        // With no TIFF mapping, the argument is an empty string.
        if (sdkInt >= 29) {
            ContentResolver contentResolver = context.getContentResolver();
            Uri EXTERNAL_CONTENT_URI = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension("tiff");
            String tiffMimeType = mimeTypeFromExtension == null ? "" : mimeTypeFromExtension;
            String[] selectionArgs = {tiffMimeType};
            // Newest first. Groups keep this order, so the first image in each folder is its
            // newest.
            query = contentResolver.query(EXTERNAL_CONTENT_URI, projection, "_size > 0 AND mime_type != ?", selectionArgs, "date_added DESC", null);
        } else {
            ContentResolver contentResolver = context.getContentResolver();
            Uri EXTERNAL_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension("tiff");
            String tiffMimeType = mimeTypeFromExtension != null ? mimeTypeFromExtension : "";
            String[] selectionArgs = {tiffMimeType};
            query = contentResolver.query(EXTERNAL_CONTENT_URI, projection, "mime_type != ?", selectionArgs, "date_added DESC", null);
        }
        // A null cursor gives no folder sections, but the all-photos section is still added with
        // count 0 and no cover.
        if (query == null) {
            EmptyList = ik.u_2.a;
        } else {
            try {
                Cursor it = query;
                in.t_2 mapped = in.n_2.z1(in.p_2.s1(new IndexedFunction(19, it, it)), new ImageRowMapper(mediaImageLoader, 4));
                in.o_2 predicate = in.o_2.g;
                in.h_2 filtered = new in.h_2(mapped, false, predicate);
                Iterable images = (Iterable) in.n_2.D1(filtered);
                // Group images by their folder
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                for (Object image : images) {
                    Object key = ((MediaImage) image).folderPath;
                    Object group = linkedHashMap.get(key);
                    if (group == null) {
                        group = new ArrayList();
                        linkedHashMap.put(key, group);
                    }
                    ((List) group).add(image);
                }
                CaseInsensitiveComparator caseInsensitiveComparator = CaseInsensitiveComparator.INSTANCE;
                androidx.compose.ui.platform.y_2 comparator = new androidx.compose.ui.platform.y_2(caseInsensitiveComparator, 1);
                // Re-sorts the folders. If the comparator calls two paths equal, TreeMap keeps one
                // key and the later group's list replaces the earlier one.
                TreeMap treeMap = new TreeMap(comparator);
                treeMap.putAll(linkedHashMap);
                ArrayList sections = new ArrayList(treeMap.size());
                for (Map.Entry entry : (Set<Map.Entry>) treeMap.entrySet()) {
                    String folderPath = (String) entry.getKey();
                    hk.p_2.s(folderPath, "<get-key>(...)");
                    String sectionName = (String) entry.getKey();
                    // The root folder has an empty path. It is shown with the storage label, while
                    // the section keeps the empty path as its id.
                    if (sectionName.length() == 0) {
                        sectionName = context.getString(R.string.image_picker_section_storage);
                    }
                    hk.p_2.s(sectionName, "ifEmpty(...)");
                    Object value = entry.getValue();
                    hk.p_2.s(value, "<get-value>(...)");
                    // The cover is the folder's newest image.
                    MediaImage firstImage = (MediaImage) ik.s_2.E1((List) value);
                    Uri uri = firstImage != null ? firstImage.uri : null;
                    Object value2 = entry.getValue();
                    hk.p_2.s(value2, "<get-value>(...)");
                    sections.add(new ImageSection(folderPath, sectionName, uri, ((Collection) value2).size()));
                }
                EmptyList = ik.s_2.g2(sections);
            } catch (Throwable e) {
                // Closes the cursor with the failure attached, then rethrows. The success path
                // closes it below.
                try {
                    throw e;
                } finally {
                    hk.p_2.w(query, e);
                }
            }
            hk.p_2.w(query, null);
        }
        String allPhotoSectionName = context.getString(R.string.image_picker_section_all_photos);
        hk.p_2.s(allPhotoSectionName, "getString(...)");
        // The all-photos cover comes from the first section in folder sort order. It is not
        // necessarily the newest image overall.
        ImageSection firstSection = (ImageSection) ik.s_2.E1(EmptyList);
        Uri uri2 = firstSection != null ? firstSection.coverUri : null;
        int mediaCount = 0;
        for (ImageSection section : (Iterable<ImageSection>) EmptyList) {
            mediaCount += section.count;
        }
        // "-1000L" marks the all-photos section. Its count is the sum of the folder counts, e.g.
        // 12 + 3 = 15.
        ImageSection allPhotoSection = new ImageSection("-1000L", allPhotoSectionName, uri2, mediaCount);
        return ik.s_2.T1((Iterable) EmptyList, (Collection) d9.a_2.y0(allPhotoSection));
    }
}
