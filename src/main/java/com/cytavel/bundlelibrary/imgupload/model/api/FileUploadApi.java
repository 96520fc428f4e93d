/*
 * Builds a logged-in upload request that carries an image as a string field. Before the request
 * command is built, buildCmd picks a target size from the image category. It fills the file field
 * from the image at filePath unless file is already set, then hands off to the parent request. A
 * failed read yields a failure command instead of a request.
 */
package com.cytavel.bundlelibrary.imgupload.model.api;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.command.ApiSuccessCallback;
import com.cytavel.bundlelibrary.business.command.failure.FailureNotifyCommand;
import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest;
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult;
import com.cytavel.bundlelibrary.util.ByteStrings;
import com.cytavel.corebundle.net.command.inter.Command;

import java.io.IOException;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
public class FileUploadApi extends MustLoginApiRequest<FileUploadResult> {

    /**
     * Image categories for the image field; buildCmd maps each one to a compression size, and any
     * value not listed, avatar included, gets the avatar size.
     */
    public static final int IMAGE_TYPE_FAULT = 1;
    public static final int IMAGE_TYPE_AVATAR = 2;
    public static final int IMAGE_TYPE_FRONTCARNO = 3;
    public static final int IMAGE_TYPE_HANDCARNO = 4;
    public static final int IMAGE_TYPE_STUDENT_FRONTCARNO = 5;
    public static final int IMAGE_TYPE_STUDENT_HANDCARNO = 6;
    public static final int IMAGE_TYPE_ABNORMAL_REPORT = 7;

    private static final int FAULTSIZE = 800;
    private static final int CARNOSIZE = 600;
    private static final int AVATARSIZE = 400;

    /**
     * Upload payload; when it is already non-empty, buildCmd sends it as is and filePath is
     * ignored.
     */
    private String file;

    private int image;

    private int type = IMAGE_TYPE_FAULT;

    private String filePath;

    public FileUploadApi(String apiVersion) {
        super("user.account.upload", apiVersion);
        setSystemCode("62");
    }

    @SuppressWarnings("unchecked")
    @Override
    public Command buildCmd(Context context, boolean showLoading, ApiSuccessCallback<FileUploadResult> callback) {
        // 按图片类型选择压缩尺寸
        int zipSize;
        // Example: image 5 gives 600 and image 1 gives 800, while image 2 or an unset 0 falls to
        // default and gives 400.
        switch (image) {
            case IMAGE_TYPE_FAULT:
                zipSize = FAULTSIZE;
                break;
            case IMAGE_TYPE_FRONTCARNO:
            case IMAGE_TYPE_HANDCARNO:
                zipSize = CARNOSIZE;
                break;
            case IMAGE_TYPE_STUDENT_FRONTCARNO:
            case IMAGE_TYPE_STUDENT_HANDCARNO:
            case IMAGE_TYPE_ABNORMAL_REPORT:
                zipSize = CARNOSIZE;
                break;
            default:
                zipSize = AVATARSIZE;
                break;
        }
        try {
            setFile(TextUtils.isEmpty(file) ? (ByteStrings.compressToString(filePath, zipSize)) : file);
        } catch (IOException e) {
            e.printStackTrace();
            // On an IOException no request is sent; the caller's callback is routed through a
            // failure command with code -1 and an empty message.
            return new FailureNotifyCommand(context, -1, "", callback);
        }
        return super.buildCmd(context, showLoading, callback);
    }

    @Override
    public Class<FileUploadResult> getDataClazz() {
        return FileUploadResult.class;
    }

    /** Public as ApiRequest's is (lombok would make it protected). */
    public boolean canEqual(Object other) {
        return other instanceof FileUploadApi;
    }
}
