package app.hub.hilt;

/**
 * The module that HubDaggerComponent's builder takes for Hilt's fragment getContext() fix flag; its
 * set of flags is empty, so the fix stays on.
 */
public final class FragmentGetContextFixModule {
}
