package unnamed

/**
 * The presenter behind PresenterHolderFactory (the live screens' lazily made GiftPresenter):
 * another name of [com.taltaza.taltaza.mvp.present.gift_present.GiftPresenter].
 */
typealias PresenterHolder = com.taltaza.taltaza.mvp.present.gift_present.GiftPresenter
