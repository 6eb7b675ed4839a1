package unnamed;

/**
 * The deal requests a deal page makes: all deals and the deal categories, each in a language
 * ("en" or "ar").
 */
public interface DealRequester {

	/**
	 * The replies arrive later through the implementation's DealResponseListener, not as return
	 * values.
	 */
	void requestAllDeals(String language);

	void requestTags(String language);
}
