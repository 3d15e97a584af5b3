/*
 * Response wrapper with a success flag and two result slots, one for search data and one for a
 * favorite-tag result. The class does not require either slot to be set and does not tie either
 * slot to success. Any slot that is never set stays null.
 */
package com.braretix.headline.model;

import com.braretix.headline.data.FavoriteTagSuccessData;
import com.braretix.headline.data.SearchResultData;

public class MixedResponse {
    private boolean success;
    private SearchResultData searchResult;
    private FavoriteTagSuccessData favoriteTagResult;

    public FavoriteTagSuccessData getFavoriteTagResult() {
        return favoriteTagResult;
    }

    public void setFavoriteTagResult(FavoriteTagSuccessData favoriteTagResult) {
        this.favoriteTagResult = favoriteTagResult;
    }

    public void setSearchResult(SearchResultData searchResult) {
        this.searchResult = searchResult;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public SearchResultData getSearchResult() {
        return searchResult;
    }
}
