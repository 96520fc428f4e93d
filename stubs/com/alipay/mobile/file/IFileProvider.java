// Stand-in for com.alipay.mobile.file.IFileProvider of the mPaaS framework, which no registry serves.
package com.alipay.mobile.file;

import java.io.File;

/** A host's folder for files that the container saves for the user. */
public interface IFileProvider {
    File getRootFile();
}
