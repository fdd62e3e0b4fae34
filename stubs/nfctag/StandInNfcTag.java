// Stand-in for an NFC tag (a device, absent under Robolectric): a rewritable NDEF tag
// (NFC Forum type 2, 888 bytes) that keeps what the app writes and gives it back when read. It
// plays the phone's tag service (android.nfc.INfcTag) behind an android.nfc.Tag, so the app's
// own Ndef calls reach it; intent() is what foreground dispatch delivers when it is held to the
// phone (Robolectric's ShadowNfcAdapter supplies the adapter).
package nfctag;

import android.content.Intent;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

public class StandInNfcTag extends INfcTag.Stub {

    private static final int HANDLE = 1;
    private static final int SUCCESS = 0;
    private static final int MAX_SIZE = 888;

    private NdefMessage content;

    /** A tag holding content, or a blank (empty NDEF) tag when content is null. */
    public StandInNfcTag(NdefMessage content) {
        this.content = content;
    }

    /** What the tag holds now. */
    public NdefMessage getContent() {
        return content;
    }

    /** The Tag an app finds in NfcAdapter.EXTRA_TAG. */
    public Tag tag() {
        Bundle ndef = new Bundle();
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, content);
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, MAX_SIZE);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        Tag tag = new Tag(new byte[]{4, 0x12, 0x34, 0x56, 0x78, 0x11, 0x22}, new int[]{TagTechnology.NDEF},
                new Bundle[]{ndef}, HANDLE, 0L, this);
        // Robolectric's BasicTagTechnology.connect() only sets a flag and never reaches the tag
        // service, so the tag comes already connected to its NDEF technology.
        tag.setConnectedTechnology(TagTechnology.NDEF);
        return tag;
    }

    /** The intent foreground dispatch hands the activity when the tag is held to the phone. */
    public Intent intent() {
        Intent intent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, tag());
        if (content != null) intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{content});
        return intent;
    }

    @Override public int connect(int handle, int technology) { return SUCCESS; }
    @Override public int reconnect(int handle) { return SUCCESS; }
    @Override public int[] getTechList(int handle) { return new int[]{TagTechnology.NDEF}; }
    @Override public boolean isNdef(int handle) { return true; }
    @Override public boolean isPresent(int handle) { return true; }
    /**
     * A null result makes transceive on the tag technologies throw an IOException, where a real
     * tag answers raw commands, so only the NDEF calls work with this tag.
     */
    @Override public TransceiveResult transceive(int handle, byte[] data, boolean raw) { return null; }
    @Override public NdefMessage ndefRead(int handle) { return content; }

    @Override
    public int ndefWrite(int handle, NdefMessage message) {
        // -1 makes Ndef.writeNdefMessage throw an IOException; a Tag from an earlier tag() call
        // keeps the old message as its cached NDEF message, while ndefRead and later tag() calls
        // give the new one.
        if (message.getByteArrayLength() > MAX_SIZE) return -1;
        content = message;
        return SUCCESS;
    }

    @Override public int ndefMakeReadOnly(int handle) { return -1; }
    @Override public boolean ndefIsWritable(int handle) { return true; }
    @Override public int formatNdef(int handle, byte[] key) { return SUCCESS; }
    @Override public Tag rediscover(int handle) { return tag(); }
    @Override public int setTimeout(int technology, int timeout) { return SUCCESS; }
    @Override public int getTimeout(int technology) { return 0; }
    @Override public void resetTimeouts() { }
    @Override public boolean canMakeReadOnly(int ndefType) { return false; }
    @Override public int getMaxTransceiveLength(int technology) { return 253; }
    @Override public boolean getExtendedLengthApdusSupported() { return false; }
    @Override public boolean isTagUpToDate(long cookie) { return true; }
}
