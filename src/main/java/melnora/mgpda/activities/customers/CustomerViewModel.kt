package melnora.mgpda.activities.customers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities._reverseCustomerList
import melnora.mgpda.activities.customerListTriEnCours
import melnora.mgpda.entities.CustomerEntity
import melnora.mgpda.entities.PieceEntity

/**
 * The CustomerViewModel prepares and manages the customer data.
 *
 * It loads and fetches all the Customers.
 */
class CustomerViewModel(application: Application, private val mainViewModel: MainViewModel) : AndroidViewModel(application)
{
	// Job of the running search, cancelled when a new search starts.
	private var _job: Job? = null

	// All CustomerEntity from the database
	private val _customers = MutableLiveData<List<CustomerEntity>?>()
	val customers: LiveData<List<CustomerEntity>?> = _customers

	// All CustomersEntity Filter by the search bar
	private val _customersList = MutableLiveData<List<CustomerEntity>?>()
	val customersList: LiveData<List<CustomerEntity>?> = _customersList

	private val _selectedCustomer = MutableLiveData<CustomerEntity?>()
	val selectedCustomer: LiveData<CustomerEntity?> = _selectedCustomer

	private val _customerPieceList = MutableLiveData<List<PieceEntity>?>()
	val customerPieceList: LiveData<List<PieceEntity>?> = _customerPieceList


	fun selectCustomer(code: String)
	{
		viewModelScope.launch {
			_selectedCustomer.value = mainViewModel.bdd.customers().get(code)

			_customerPieceList.value = mainViewModel.bdd.pieces().getFromCustomer(code)
		}
	}

	/**
	 * Trie de la liste des CustomerEntity
	 */
	fun TriCustomerList()
	{
		val coef = _reverseCustomerList

		// Sorts the filtered list by the column index in customerListTriEnCours, descending when
		// _reverseCustomerList is set. An unknown index returns early and leaves the list
		// unchanged. A null list stays null.
		_customersList.value = when(customerListTriEnCours)
		{
			// Peut être encore retravaillé, mais fonctionne
			0 -> if (!coef) _customersList.value?.sortedBy {it.code} else _customersList.value?.sortedByDescending {it.code}
			1 -> if (!coef) _customersList.value?.sortedBy {it.name} else _customersList.value?.sortedByDescending {it.name}
			2 -> if (!coef) _customersList.value?.sortedBy {it.city} else _customersList.value?.sortedByDescending {it.city}
			3 -> if (!coef) _customersList.value?.sortedBy {it.postalCode} else _customersList.value?.sortedByDescending {it.postalCode}
			else -> return
		}
	}

	/**
	 * Inverse la liste de la liste des CustomerEntity
	 */
	fun inverseCustomerList()
	{
		// The flag is top-level state, so flipping it also changes the sort order for other users
		// of it.
		_reverseCustomerList = ! _reverseCustomerList
		TriCustomerList()
	}

	/**
	 * It is used for reset the research the search state of the CustomerActivity
	 */
	fun resetSearch()
	{
		// Drops the current filter and sort. Both LiveData then hold the same list.
		_customersList.value = _customers.value
	}

	/**
	 * Searches the customers matching the keywords; an empty search shows all the customers.
	 */
	fun search(keywords: String = "")
	{
		// Cancel any search job
		_job?.cancel()

		// Start a new job and store it
		_job = viewModelScope.launch {
			// An empty search reuses the cached list without querying the database. Cancelling the
			// previous job stops an older, slower search from overwriting these results.
			val tempCode = if (keywords == "") _customers.value else mainViewModel.bdd.customers().search(keywords)

			_customersList.value = tempCode
		}
	}

	/**
	 * It is used for launch and load all CustomersEntity in the company database
	 */
	fun load()
	{
		// If data is already loaded, don't reload it
		if (!customers.value.isNullOrEmpty())
			return

		// Get from the Database Repository and stock it
		viewModelScope.launch {
			// Observers see null while the query runs. An empty result passes the guard above, so
			// the next call queries again.
			_customers.value = null
			_customersList.value = null

			val tempCode = mainViewModel.bdd.customers().getAll()

			_customers.value = tempCode
			_customersList.value = tempCode
		}
	}

	/**
	 * Clears the loaded CustomerEntity lists.
	 */
	fun release()
	{
		// After this, the next load() queries the database again.
		_customers.value = null
		_customersList.value = null
	}
}
