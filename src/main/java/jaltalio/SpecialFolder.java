package jaltalio;

/**
 * Windows shell special-folder identifiers, each carrying its numeric value.
 */
public enum SpecialFolder {
    DESKTOP(0x00),
    INTERNET(0x01),
    PROGRAMS(0x02),
    CONTROLS(0x03),
    PRINTERS(0x04),
    PERSONAL(0x05),
    FAVORITES(0x06),
    STARTUP(0x07),
    RECENT(0x08),
    SENDTO(0x09),
    BITBUCKET(0x0a),
    STARTMENU(0x0b),
    /**
     * This entry shares PERSONAL's value. PERSONAL must be declared earlier, or its folderId would
     * not yet be set.
     */
    MYDOCUMENTS(PERSONAL.folderId),
    MYMUSIC(0x0d),
    MYVIDEO(0x0e),
    DESKTOPDIRECTORY(0x10),
    DRIVES(0x11),
    NETWORK(0x12),
    NETHOOD(0x13),
    FONTS(0x14),
    TEMPLATES(0x15),
    COMMON_STARTMENU(0x16),
    COMMON_PROGRAMS(0X17),
    COMMON_STARTUP(0x18),
    COMMON_DESKTOPDIRECTORY(0x19),
    APPDATA(0x1a),
    PRINTHOOD(0x1b),
    LOCAL_APPDATA(0x1c),
    ALTSTARTUP(0x1d), // non localized startup
    COMMON_ALTSTARTUP(0x1e), // non localized common startup
    COMMON_FAVORITES(0x1f),
    INTERNET_CACHE(0x20),
    COOKIES(0x21),
    HISTORY(0x22),
    COMMON_APPDATA(0x23),
    WINDOWS(0x24),
    SYSTEM(0x25),
    PROGRAM_FILES(0x26),
    MYPICTURES(0x27),
    PROFILE(0x28),
    SYSTEMX86(0x29),
    PROGRAM_FILESX86(0x2a),
    PROGRAM_FILES_COMMON(0x2b),
    PROGRAM_FILES_COMMONX86(0x2c),
    COMMON_TEMPLATES(0x2d),
    COMMON_DOCUMENTS(0x2e),
    COMMON_ADMINTOOLS(0x2f),
    ADMINTOOLS(0x30),
    CONNECTIONS(0x31),
    COMMON_MUSIC(0x35),
    COMMON_PICTURES(0x36),
    COMMON_VIDEO(0x37),
    RESOURCES(0x38),
    RESOURCES_LOCALIZED(0x39),
    COMMON_OEM_LINKS(0x3a),
    CDBURN_AREA(0x3b),
    COMPUTERSNEARME(0x3d),

    /**
     * The flag entries are bit masks meant to be OR-ed with a folder id, not folder ids
     * themselves.
     */
    FLAG_CREATE(0x8000), // combine with CSIDL_ value to force folder creation in SHGetFolderPath()
    FLAG_DONT_VERIFY(0x4000), // combine with CSIDL_ value to return an unverified folder path
    FLAG_DONT_UNEXPAND(0x2000), // combine with CSIDL_ value to avoid unexpanding environment variables
    FLAG_NO_ALIAS(0x1000), // combine with CSIDL_ value to insure non-alias versions of the pidl
    FLAG_PER_USER_INIT(0x0800), // combine with CSIDL_ value to indicate per-user init (eg. upgrade)
    FLAG_MASK(0xFF00), // mask for all possible flag values
    ;
    
    public final int folderId;
    
    private SpecialFolder(int folderId) {
        this.folderId = folderId;
    }
}
