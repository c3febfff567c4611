package foundation.enums;

/** What the next list result does: INIT and Refresh replace the list, LoadMore appends. */
public enum RefreshState {
    LS_INIT, LS_Refresh, LS_LoadMore
}
