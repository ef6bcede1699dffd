package com.zenridor.core.filetype.vm;

import java.io.File;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;

/**
 * A .vm file: the variable table of a program, stored as XML. Its actions are the ones registered
 * in Loaders/text/x-vm+xml/Actions, and the first of them runs on double-click.
 */
@MIMEResolver.ExtensionRegistration(
        displayName = "Variable table files",
        mimeType = UdwVmDataObject.MIME_TYPE,
        extension = {"vm"},
        position = 300)
@DataObject.Registration(
        mimeType = UdwVmDataObject.MIME_TYPE,
        displayName = "Variable table files",
        position = 300)
public class UdwVmDataObject extends MultiDataObject {

    public static final String MIME_TYPE = "text/x-vm+xml";

    public UdwVmDataObject(FileObject primaryFile, MultiFileLoader loader) throws DataObjectExistsException {
        super(primaryFile, loader);
    }

    public File getFile() {
        return FileUtil.toFile(getPrimaryFile());
    }
}
