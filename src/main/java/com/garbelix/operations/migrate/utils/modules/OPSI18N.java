package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.operations.migrate.Configuration;

/**
 * Language module: the host adds the game (and its country id) whose texts the pages show; an empty
 * game id keeps the one set before.
 */
public class OPSI18N implements Module {
    private Context context;
    private String gameId = "";
    private String cid = "";

    public void add(String gameId, String cid) {
        this.cid = cid == null ? "" : cid;
        if (!TextUtils.isEmpty(gameId)) {
            this.gameId = gameId;
            I18NHelper.init(context != null ? context : ModulesManager.getContext(), gameId);
        }
    }

    public String getGameId() {
        return gameId;
    }

    public String getCid() {
        return cid;
    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        this.context = context;
        if (configuration != null && !TextUtils.isEmpty(configuration.getGameId()) && TextUtils.isEmpty(gameId)) {
            gameId = configuration.getGameId();
        }
    }

    @Override
    public void onAsyncInit() {
    }

    @Override
    public void onInitFinish() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onIGXIdChange(String oldIGXId, String newIGXId) {
    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {
        if (!TextUtils.isEmpty(newGameId)) {
            add(newGameId, cid);
        }
    }
}
