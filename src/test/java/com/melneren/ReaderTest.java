/*
 * Drives three entry points of the app by intent and checks what each one starts next: the PDF
 * download screen, the update download service and the language broadcast receiver. Each test
 * reads the next started intent with nextStarted and, where that intent opens a screen, brings the
 * screen up with follow. Those helpers and the app and launch members are inherited from
 * LearningTest.
 */
package com.melneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.artifex.mupdf.MuPDFActivity;
import com.example.pdfreadertest.MainActivity;
import com.melneren.service.VersionUpdateService;
import com.melneren.activity.FragmentMainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The PDF reader, the update service and the language receiver: each started by its intent. */
public class ReaderTest extends LearningTest {

    @Test
    public void pdfIsDownloadedAndShownInTheReader() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("pdfurl", "http://learning.example/files/handbook.pdf");
        MainActivity download = launch(MainActivity.class, extras);
        // The intent that shows the PDF carries the downloaded file as its data URI. The download
        // screen must already be finishing by the time that intent is read.
        Intent show = nextStarted();
        assertTrue(download.isFinishing());
        File pdf = new File(show.getData().getPath());
        assertEquals("handbook.pdf", pdf.getName());
        // ISO-8859-1 maps each byte to exactly one char, so this prefix check compares the file's
        // raw leading bytes with the PDF header marker.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF-"));
        MuPDFActivity reader = follow(show, MuPDFActivity.class);
        assertEquals("handbook.pdf", reader.getTitle().toString());
    }

    @Test
    public void updateIsDownloadedAndHandedToTheInstaller() throws Exception {
        Intent start = new Intent(app, VersionUpdateService.class).putExtra("url", "http://learning.example/files/update.apk");
        // create followed by startCommand, with flags 0 and start id 1, runs the service the way
        // the system would for one start request. The installer intent is read right after it.
        Robolectric.buildService(VersionUpdateService.class, start).create().startCommand(0, 1);
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The install intent's data must point at a file that is already written in full, which is
        // 22 bytes here.
        assertEquals(22, apk.length());
    }

    @Test
    public void languageBroadcastReopensTheMainScreen() {
        // setPackage makes the broadcast explicit to this app, so only the app's own receivers get
        // it.
        app.sendBroadcast(new Intent("com.mobile.language").setPackage(app.getPackageName()));
        Intent main = nextStarted();
        assertEquals(FragmentMainActivity.class.getName(), main.getComponent().getClassName());
        // Starting an activity from a receiver's context, outside any activity, needs
        // FLAG_ACTIVITY_NEW_TASK, so the receiver has to set it.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
