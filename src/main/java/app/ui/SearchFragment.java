/*
 * Guides the user through looking up one vehicle's price. The user picks a vehicle type, then a
 * brand, then either model then year (search type 1) or year then model (search type 2), each
 * chosen from a list dialog. Picking a brand loads that brand's models and years from the database
 * on a background thread into AdManager's static lists, which the later dialogs read. Each pick
 * clears the picks below it through resetSelections or resetYearSelection. The chosen vehicle's
 * price, FIPE code and reference month are shown, with share, web search, favourite and
 * price-history actions. The search order is saved in shared preferences so it survives restarts.
 */
package app.ui;

import app.tasks.SaveSearchTask;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.FavoriteHelper;
import app.vehicle.BrandItem;
import app.vehicle.FipeVehicle;
import app.vehicle.Model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.cyrono.consultaplacas.R;
import com.cyrono.consultaplacas.view.activity.UltimosPrecosActivity;
import com.cyrono.consultaplacas.view.activity.WebFipeActivity;

import adapter.BrandAdapter;
import adapter.ModeloAdapter;
import adapter.ModelAdapter;
import adapter.VersaoAdapter;

import app.ads.AdManager;

import java.util.ArrayList;

/**
 * A single onClick serves every clickable view and tells them apart by id.
 */
public class SearchFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept as a field so the favourite Snackbar has a view to anchor to.
     */
    private View rootView;
    // 1 = marca, modelo, ano; 2 = marca, ano, modelo
    private int searchType;
    // MOTO 0 - CARRO 1 - CAMINHÃO 2
    private int vehicleType = FipeVehicle.TIPO_CARRO;
    /**
     * Stays null until a brand is picked. resetSelections(1) clears it, and showBrandSelected
     * checks for null to drop the result of a load that was overtaken.
     */
    private BrandItem selectedBrand;
    /**
     * Used only in search type 1: the model picked in the second row, whose id filters the year
     * dialog.
     */
    private Model selectedModel;
    private LinearLayout resultLayout;
    private LinearLayout modelLayout;
    private LinearLayout yearLayout;
    private TextView brandLabel;
    private TextView modelLabel;
    private TextView yearLabel;
    private TextView priceLabel;
    private TextView fipeCodeLabel;
    private TextView referenceMonthLabel;
    private ImageView brandImage;
    private ImageView carIcon;
    private ImageView motorcycleIcon;
    private ImageView truckIcon;
    private ImageView vehicleTypeIcon;
    private ImageView changeIcon;
    private ImageView yearIcon;
    private ImageView favoriteIcon;
    /**
     * In search type 2 this is the vehicle picked in the third row, and it is the final result of
     * the lookup.
     */
    private FipeVehicle selectedModelVehicle;
    /**
     * In search type 1 this is the final result. In search type 2 it is the year picked in the
     * second row, and its getAno narrows the model dialog.
     */
    private FipeVehicle selectedYearVehicle;
    // LEMBRANDO POSIÇÃO DA LISTA AO ABRIR NOVAMENTE.
    private int listTopOffset = 0;
    /**
     * The first visible row when a year was picked in search type 2, used to scroll the year
     * dialog back to the same place.
     */
    private int yearListPosition = 0;
    /**
     * The first visible row when a model was picked in search type 2. It is 0 if filter text had
     * been typed, because filtered positions do not match unfiltered ones.
     */
    private int modelListPosition = 0;

    public static SearchFragment newInstance(int page) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt("1", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_consulta, container, false);

        Context context = getContext();
        if (context != null) {
            // The order defaults to 1 when it has never been saved.
            searchType = context.getSharedPreferences("main", Context.MODE_PRIVATE).getInt("pesquisa_por", 1);
        }

        LinearLayout mainLayoutMarca = rootView.findViewById(R.id.main_layout_marca);
        modelLayout = rootView.findViewById(R.id.main_layout_modelo);
        yearLayout = rootView.findViewById(R.id.main_layout_ano);
        resultLayout = rootView.findViewById(R.id.main_layout_opcoes);

        mainLayoutMarca.setOnClickListener(this);
        modelLayout.setOnClickListener(this);
        yearLayout.setOnClickListener(this);
        // Both lower rows start disabled. A disabled layout gets no clicks, so their handlers only
        // run after showBrandSelected enables them.
        modelLayout.setEnabled(false);
        yearLayout.setEnabled(false);

        brandLabel = rootView.findViewById(R.id.main_lbl_marca);
        modelLabel = rootView.findViewById(R.id.main_lbl_modelo);
        yearLabel = rootView.findViewById(R.id.main_lbl_ano);
        priceLabel = rootView.findViewById(R.id.main_lbl_preco);
        fipeCodeLabel = rootView.findViewById(R.id.main_lbl_codigo_fipe);
        referenceMonthLabel = rootView.findViewById(R.id.main_lbl_mes_referencia);
        yearIcon = rootView.findViewById(R.id.main_img_ano);
        vehicleTypeIcon = rootView.findViewById(R.id.main_img_tipo_veiculo);
        carIcon = rootView.findViewById(R.id.main_img_car);
        motorcycleIcon = rootView.findViewById(R.id.main_img_moto);
        truckIcon = rootView.findViewById(R.id.main_img_truck);
        changeIcon = rootView.findViewById(R.id.main_img_change);
        carIcon.setOnClickListener(this);
        motorcycleIcon.setOnClickListener(this);
        truckIcon.setOnClickListener(this);
        changeIcon.setOnClickListener(this);
        brandImage = rootView.findViewById(R.id.main_img_marca);
        // The brand logo stays hidden until showBrandSelected sets its image.
        brandImage.setVisibility(View.INVISIBLE);
        favoriteIcon = rootView.findViewById(R.id.main_img_favorito);
        ImageView shareIcon = rootView.findViewById(R.id.main_img_compartilhar);
        ImageView googleIcon = rootView.findViewById(R.id.main_img_buscar_google);
        ImageView chartIcon = rootView.findViewById(R.id.main_img_chart);
        shareIcon.setOnClickListener(this);
        googleIcon.setOnClickListener(this);
        favoriteIcon.setOnClickListener(this);
        chartIcon.setOnClickListener(this);

        // With an unchanged value, setSearchType skips the preference write and only sets the row
        // icons. resetSelections(1) then puts every row in its no-brand state.
        setSearchType(searchType);
        resetSelections(1);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Resolved once, before dispatch, for the result actions below. It depends on searchType
        // and on which vehicle fields are set.
        FipeVehicle selectedVehicle = getSelectedVehicle();

        if (v.getId() == R.id.main_img_change) {
            // Spins the swap icon half a turn about its centre over 500 ms.
            Animation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(500);
            changeIcon.setAnimation(rotate);
            // Toggles between 1 and 2. Level 2 keeps the brand but clears both lower rows, since
            // the two rows swap what they hold.
            setSearchType(searchType == 2 ? 1 : 2);
            resetSelections(2);
        } else if (v.getId() == R.id.main_img_moto) {
            // setVehicleType returns at once when the tapped type is already active, so a repeat
            // tap keeps the current picks.
            setVehicleType(FipeVehicle.TIPO_MOTO);
        } else if (v.getId() == R.id.main_img_car) {
            setVehicleType(FipeVehicle.TIPO_CARRO);
        } else if (v.getId() == R.id.main_img_truck) {
            setVehicleType(FipeVehicle.TIPO_TRUCK);
        }

        // dialog types: 1 = marca, 2 = modelo, 3 = ano
        if (v.getId() == R.id.main_layout_marca) {
            // The vehicle type is passed as the filter id for the brand list.
            showSelectionDialog(1, vehicleType);
        } else if (v.getId() == R.id.main_layout_modelo) {
            // in search type 2 the second field holds the year
            if (searchType == 1) {
                // The brand id filters the second row's dialog, which lists models in type 1 and
                // years in type 2.
                showSelectionDialog(2, selectedBrand.getId());
            } else {
                showSelectionDialog(3, selectedBrand.getId());
            }
        } else if (v.getId() == R.id.main_layout_ano) {
            // In type 1 the third row lists years for the picked model. In type 2 it lists models
            // for the brand, and ModeloAdapter also narrows them to the picked year.
            if (searchType == 1) {
                showSelectionDialog(3, selectedModel.getId());
            } else {
                showSelectionDialog(2, selectedBrand.getId());
            }
        } else if (v.getId() == R.id.main_img_buscar_google) {
            // Both online actions, this one and the chart, stop at a no-internet dialog before
            // starting any activity.
            if (!AppUtils.isNetworkAvailable(getContext())) {
                DialogHelper.showNoInternetDialog(getContext());
                return;
            }
            Intent intent = new Intent(getContext(), WebFipeActivity.class);
            // The search text is the model name and model year joined by a space, so a model "X"
            // of year "2020" gives "X 2020".
            intent.putExtra("VEICULO", selectedVehicle.getModelo() + " " + selectedVehicle.getAnoModelo());
            startActivity(intent);
        } else if (v.getId() == R.id.main_img_compartilhar) {
            // A multi-line share text with brand, model, year plus fuel, FIPE code and price,
            // followed by the app name and store link.
            String message = "Marca: " + selectedVehicle.getMarca() + "\n" +
                    "Modelo: " + selectedVehicle.getModelo() + "\n" +
                    "Ano: " + selectedVehicle.getAnoModelo() + " " + selectedVehicle.getCombustivel() + "\n" +
                    "Código FIPE: " + selectedVehicle.getCodigoFipe() + "\n" +
                    "Preço: " + selectedVehicle.getValor() + "\n\n" +
                    "Consultei no Aplicativo " + getString(R.string.app_name) + "\n" +
                    getString(R.string.url_googleplay) + requireContext().getPackageName();
            AppUtils.shareText(getContext(), "Compartilhe o veículo:", message);
        } else if (v.getId() == R.id.main_img_favorito) {
            // A vehicle that is already a favourite only gets a toast. Otherwise it is added, and
            // the Snackbar's undo toggles it back.
            if (selectedVehicle.getFavorito() == FipeVehicle.FAVORITO) {
                Toast.makeText(getContext(), selectedVehicle.getModelo() + " já adicionado aos favoritos.", Toast.LENGTH_SHORT).show();
            } else {
                FavoriteHelper.toggleFavorite(getActivity(), null, selectedVehicle);
                Snackbar.make(rootView, selectedVehicle.getModelo() + " adicionado aos favoritos.", Snackbar.LENGTH_SHORT)
                        .setAction("Desfazer", view -> onUndoFavorite(selectedVehicle, view))
                        .show();
            }
        } else if (v.getId() == R.id.main_img_chart) {
            if (!AppUtils.isNetworkAvailable(getContext())) {
                DialogHelper.showNoInternetDialog(getContext());
                return;
            }
            Intent intent = new Intent(getContext(), UltimosPrecosActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The whole vehicle object travels as an extra, which Intent only accepts for
            // Serializable or Parcelable values.
            intent.putExtra("VEICULO", selectedVehicle);
            startActivity(intent);
        }
    }

    /**
     * Changing the type re-applies the search order icons, clears back to the no-brand state and
     * swaps the drawables. As a result, only the active type's icon shows as enabled.
     */
    private void setVehicleType(int type) {
        if (vehicleType == type) return;

        vehicleType = type;
        setSearchType(searchType);
        resetSelections(1);

        if (vehicleType == FipeVehicle.TIPO_MOTO)
            motorcycleIcon.setImageResource(R.drawable.ic_moto_enabled);
        else
            motorcycleIcon.setImageResource(R.drawable.ic_moto_disabled);

        if (vehicleType == FipeVehicle.TIPO_CARRO)
            carIcon.setImageResource(R.drawable.ic_car_enabled);
        else
            carIcon.setImageResource(R.drawable.ic_car_disabled);

        if (vehicleType == FipeVehicle.TIPO_TRUCK)
            truckIcon.setImageResource(R.drawable.ic_truck_enabled);
        else
            truckIcon.setImageResource(R.drawable.ic_truck_disabled);
    }

    /**
     * Writes the preference only when the value changes, and apply() saves it asynchronously. The
     * row icons are always swapped so each row's icon matches what that row holds in the current
     * order.
     */
    private void setSearchType(int type) {
        if (searchType != type) {
            searchType = type;
            Context context = getContext();
            if (context != null) {
                context.getSharedPreferences("main", Context.MODE_PRIVATE)
                    .edit()
                    .putInt("pesquisa_por", type)
                    .apply();
            }
        }
        if (searchType == 1) {
            vehicleTypeIcon.setImageResource(R.drawable.ic_car);
            yearIcon.setImageResource(R.drawable.ic_ano);
        } else {
            yearIcon.setImageResource(R.drawable.ic_car);
            vehicleTypeIcon.setImageResource(R.drawable.ic_ano);
        }
    }

    /**
     * In type 1 with a year picked, this returns the year vehicle. In every other case it returns
     * selectedModelVehicle.
     */
    private FipeVehicle getSelectedVehicle() {
        if (searchType == 1 && selectedYearVehicle != null)
            return selectedYearVehicle;
        else
            return selectedModelVehicle;
    }

    private void showSelectionDialog(final int type, final int filterId) {
        if (getContext() == null) {
            return;
        }
        // A new dialog is built on each call. All adapters are created up front over AdManager's
        // lists, although only one of them is attached.
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_selecao);
        Button closeButton = dialog.findViewById(R.id.dialog_selecao_btn_fechar);
        closeButton.setOnClickListener(view -> dismissDialog(dialog, view));
        final ListView listView = dialog.findViewById(R.id.dialog_selecao_listView);
        TextView labelTitle = dialog.findViewById(R.id.dialog_selecao_lbl_titulo);
        final EditText editText = dialog.findViewById(R.id.dialog_selecao_edt_pesquisar);
        final BrandAdapter brandAdapter = new BrandAdapter(getContext(), AdManager.brandList, filterId);
        final ModelAdapter modelAdapter = new ModelAdapter(getContext(), AdManager.modelList, filterId);
        final VersaoAdapter yearAdapter = new VersaoAdapter(getContext(), AdManager.yearList, filterId, searchType);
        ModeloAdapter modeloAdapter = null;
        // Exists only in type 2 after a year pick, filtered to that year's getAno.
        if (selectedYearVehicle != null && searchType == 2) {
            modeloAdapter = new ModeloAdapter(getContext(), AdManager.yearList, filterId, selectedYearVehicle.getAno());
        }
        // A final copy is needed so the listener and the watcher can capture an adapter that is
        // assigned only conditionally.
        final ModeloAdapter finalModeloAdapter = modeloAdapter;

        if (type == 1) {
            labelTitle.setText(R.string.selecione_a_marca);
            listView.setAdapter(brandAdapter);
            if (selectedBrand != null) {
                brandAdapter.setSelectedId(selectedBrand.getId());
                // Restores the scroll from the brand's order index and the pixel offset of the top
                // row saved at the last pick.
                listView.setSelectionFromTop(selectedBrand.getOrdemList(), listTopOffset);
            }
        } else if (type == 2) {
            labelTitle.setText(R.string.selecione_o_modelo);
            if (searchType == 2) {
                listView.setAdapter(finalModeloAdapter);
                if (selectedModelVehicle != null) {
                    if (finalModeloAdapter != null) {
                        finalModeloAdapter.setSelectedId(selectedModelVehicle.getId());
                    }
                    listView.setSelectionFromTop(modelListPosition, listTopOffset);
                }
            } else {
                listView.setAdapter(modelAdapter);
                if (selectedModel != null) {
                    modelAdapter.setSelectedId(selectedModel.getId());
                    listView.setSelectionFromTop(selectedModel.getOrdemList(), listTopOffset);
                }
            }
        } else if (type == 3) {
            labelTitle.setText(R.string.selecione_o_ano);
            listView.setAdapter(yearAdapter);
            // The year list gets no search field, and the watcher below has no branch for type 3.
            editText.setVisibility(View.GONE);
            if (selectedYearVehicle != null) {
                yearAdapter.setSelectedId(selectedYearVehicle.getId());
                // Type 2 scrolls to the saved first visible row, while type 1 scrolls to the
                // picked vehicle's own order index.
                listView.setSelectionFromTop((searchType == 2) ? yearListPosition : selectedYearVehicle.getOrdemList(), listTopOffset);
            }
        }
        // Each keystroke filters the active adapter and sets it again, which redraws the list.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (type == 1) {
                    brandAdapter.filter(editText.getText().toString());
                    listView.setAdapter(brandAdapter);
                } else if (type == 2) {
                    if (searchType == 2) {
                        if (finalModeloAdapter != null) {
                            finalModeloAdapter.setFilter(editText.getText().toString());
                        }
                        listView.setAdapter(finalModeloAdapter);
                    } else {
                        modelAdapter.filter(editText.getText().toString());
                        listView.setAdapter(modelAdapter);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        // The click handler is chosen from searchType when the dialog opens: onSelectionMade for
        // type 1 and onSelectionMadeFipe for type 2.
        listView.setOnItemClickListener((searchType == 1) ? (parentView, selectedItemView, position, id) -> onSelectionMade(type, listView, dialog, parentView, selectedItemView, position, id) : (parentView, selectedItemView, position, id) -> onSelectionMadeFipe(listView, type, editText, dialog, parentView, selectedItemView, position, id));

        // Copies the window's current attributes, then makes the dialog full width with its height
        // fitted to the content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) {
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.cancel();
    }

    /**
     * Handles picks in type 1 order. A brand pick starts a load only when its name differs,
     * ignoring case, from the brand label. A model pick enables the year row and clears it if the
     * model changed. A year pick fills in the result and records the search.
     */
    private void onSelectionMade(int type, ListView listView, Dialog dialog, AdapterView<?> parentView, View selectedItemView, int position, long id) {
        if (type == 1) {
            View v = listView.getChildAt(0);
            // The pixel top of the first visible row, or 0 for an empty list, is reused when this
            // dialog opens again.
            listTopOffset = (v == null) ? 0 : v.getTop();
            selectedBrand = (BrandItem) parentView.getItemAtPosition(position);
            // On the first pick the label still shows the prompt text, so the load runs. Picking
            // the same brand again keeps the lower rows.
            boolean brandChanged = !brandLabel.getText().toString().equalsIgnoreCase(selectedBrand.getNome());
            if (brandChanged) {
                startLoading(getActivity());
            }
        } else if (type == 2) {
            selectedModel = (Model) parentView.getItemAtPosition(position);
            boolean cleanYear = !modelLabel.getText().toString().equalsIgnoreCase(selectedModel.getModelo());
            modelLabel.setText(selectedModel.getModelo());
            yearLayout.setEnabled(true);
            if (cleanYear) {
                resetSelections(3);
            }
        } else if (type == 3) {
            selectedYearVehicle = (FipeVehicle) parentView.getItemAtPosition(position);
            yearLabel.setText(String.format("%s %s", selectedYearVehicle.getAnoModelo(), selectedYearVehicle.getCombustivel()));
            priceLabel.setText(selectedYearVehicle.getValor());
            fipeCodeLabel.setText(selectedYearVehicle.getCodigoFipe());
            referenceMonthLabel.setText(String.format("Mês de referência: %s", selectedYearVehicle.getMesReferencia()));
            // The favourite button is hidden for a vehicle that is already a favourite.
            if (selectedYearVehicle.getFavorito() == FipeVehicle.FAVORITO) {
                favoriteIcon.setVisibility(View.GONE);
            } else {
                favoriteIcon.setVisibility(View.VISIBLE);
            }
            resultLayout.setVisibility(View.VISIBLE);
            new SaveSearchTask(getActivity(), selectedYearVehicle).start();
        }
        dialog.cancel();
    }

    /**
     * Handles picks in type 2 order. Here the second row holds the year (dialog type 3) and the
     * third row holds the model (dialog type 2). The scroll offset is recorded for every pick.
     */
    private void onSelectionMadeFipe(ListView listView, int type, EditText editText, Dialog dialog, AdapterView<?> parentView, View selectedItemView, int position, long id) {
        View listItem = listView.getChildAt(0);
        listTopOffset = (listItem == null) ? 0 : listItem.getTop();
        if (type == 1) {
            selectedBrand = (BrandItem) parentView.getItemAtPosition(position);
            boolean brandChanged = !brandLabel.getText().toString().equalsIgnoreCase(selectedBrand.getNome());
            startLoading(getActivity());
            if (brandChanged) {
                startLoading(getActivity());
            }
        } else if (type == 2) {
            modelListPosition = (editText.getText().toString().isEmpty()) ? listView.getFirstVisiblePosition() : 0;
            selectedModelVehicle = (FipeVehicle) parentView.getItemAtPosition(position);
            // In type 2 the third row, yearLabel, shows the model name.
            yearLabel.setText(selectedModelVehicle.getModelo());
            priceLabel.setText(selectedModelVehicle.getValor());
            fipeCodeLabel.setText(selectedModelVehicle.getCodigoFipe());
            referenceMonthLabel.setText(String.format("Mês de referência: %s", selectedModelVehicle.getMesReferencia()));
            if (selectedModelVehicle.getFavorito() == FipeVehicle.FAVORITO) {
                favoriteIcon.setVisibility(View.GONE);
            } else {
                favoriteIcon.setVisibility(View.VISIBLE);
            }
            resultLayout.setVisibility(View.VISIBLE);
            new SaveSearchTask(getActivity(), selectedModelVehicle).start();
        } else if (type == 3) {
            selectedYearVehicle = (FipeVehicle) parentView.getItemAtPosition(position);
            String yearText = selectedYearVehicle.getAnoModelo() + " " + selectedYearVehicle.getCombustivel();
            // The year and fuel text is compared with the second row's label. When it changes, the
            // list position is remembered and the third row, the result and the model vehicle are
            // cleared.
            boolean cleanYear = !modelLabel.getText().toString().equalsIgnoreCase(yearText);
            modelLabel.setText(yearText);
            yearLayout.setEnabled(true);
            if (cleanYear) {
                yearListPosition = listView.getFirstVisiblePosition();
                yearLabel.setText(R.string.selecione_o_modelo);
                priceLabel.setText(R.string.preco_zerado);
                fipeCodeLabel.setText(R.string.codigo_fipe_zerado);
                referenceMonthLabel.setText("");
                resultLayout.setVisibility(View.GONE);
                selectedModelVehicle = null;
            }
        }
        dialog.cancel();
    }

    /**
     * Disables the lower rows and hides the swap icon while a brand loads. Without a brand, no
     * load starts and the rows stay disabled.
     */
    private void startLoading(final Activity activity) {
        modelLayout.setEnabled(false);
        yearLayout.setEnabled(false);
        changeIcon.setVisibility(View.INVISIBLE);
        if (selectedBrand != null) {
            // The brand is handed over: a vehicle type change may clear selectedBrand meanwhile.
            final BrandItem brand = selectedBrand;
            new Thread(() -> loadSelectionData(activity, brand)).start();
        }
    }

    /**
     * Runs off the UI thread. It replaces AdManager's static model and year lists with the brand's
     * rows, and the casts throw ClassCastException if the DAOs return any other list type. The UI
     * step is posted only while the activity is still alive.
     */
    private void loadSelectionData(final Activity activity, final BrandItem brand) {
        AdManager.modelList = (ArrayList<Model>) AdManager.getDatabase(getContext()).modelDao().findByBrand(brand.getId());
        AdManager.yearList = (ArrayList<FipeVehicle>) AdManager.getDatabase(getContext()).vehicleDao().findByBrand(brand.getId());
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(this::showBrandSelected);
        }
    }

    /**
     * Runs on the UI thread after loading. Only the second row is enabled; the third waits for a
     * pick there. A vehicle type change during the load has already cleared the brand, so nothing
     * is shown then.
     */
    private void showBrandSelected() {
        if (selectedBrand == null) return;
        brandLabel.setText(selectedBrand.getNome());
        brandImage.setImageResource(selectedBrand.getImagem());
        brandImage.setVisibility(View.VISIBLE);
        modelLayout.setEnabled(true);
        changeIcon.setVisibility(View.VISIBLE);
        // Type 1 prompts for a model in the second row, and type 2 prompts for a year.
        if (searchType == 1) {
            resetSelections(2);
        } else {
            resetYearSelection();
        }
    }

    /**
     * Level 1 clears the brand and everything below it, level 2 keeps the brand and clears both
     * lower rows, and level 3 clears only the third row and the result. Levels 2 and 3 leave the
     * swap icon visible.
     */
    private void resetSelections(int level) {
        if (level == 1) {
            brandLabel.setText(R.string.selecione_a_marca);
            brandImage.setVisibility(View.GONE);
            modelLayout.setEnabled(false);
            selectedBrand = null;
            changeIcon.setVisibility(View.INVISIBLE);
        } else {
            changeIcon.setVisibility(View.VISIBLE);
        }
        // A 400 ms scale-in from the centre, used for whichever row now shows a prompt.
        Animation showAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        showAnimation.setDuration(400);
        if (level == 1 || level == 2) {
            yearLayout.setEnabled(false);
            // Level 2 gives "Selecione o modelo" in type 1 and "Selecione o ano" in type 2. Level
            // 1 leaves the row blank.
            modelLabel.setText((level == 2) ? (searchType == 1) ? "Selecione o modelo" : "Selecione o ano" : "");
            if (level == 2) {
                modelLabel.setAnimation(showAnimation);
            }
            selectedModel = null;
        }
        if (level == 1 || level == 2 || level == 3) {
            // The prompt texts are the reverse of the second row's: level 3 in type 1 asks for the
            // year, and in type 2 for the model.
            yearLabel.setText((level == 3) ? (searchType == 1) ? "Selecione o ano" : "Selecione o modelo" : "");
            if (level == 3) {
                yearLabel.setAnimation(showAnimation);
            }
            priceLabel.setText(R.string.preco_zerado);
            fipeCodeLabel.setText(R.string.codigo_fipe_zerado);
            referenceMonthLabel.setText("");
            resultLayout.setVisibility(View.GONE);
            selectedYearVehicle = null;
        }
    }

    /**
     * The type 2 counterpart of resetSelections(2). The second row prompts for a year with the
     * scale-in, and both picked vehicles and the result are cleared.
     */
    private void resetYearSelection() {
        Animation showAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        showAnimation.setDuration(400);
        yearLayout.setEnabled(false);
        modelLabel.setText(R.string.selecione_o_ano);
        selectedModelVehicle = null;
        yearLabel.setText("");
        priceLabel.setText(R.string.preco_zerado);
        fipeCodeLabel.setText(R.string.codigo_fipe_zerado);
        referenceMonthLabel.setText("");
        resultLayout.setVisibility(View.GONE);
        selectedYearVehicle = null;
        modelLabel.setAnimation(showAnimation);
    }

    /**
     * Undo toggles the favourite a second time, which reverses the add.
     */
    private void onUndoFavorite(FipeVehicle selectedVehicle, View view) {
        FavoriteHelper.toggleFavorite(getActivity(), null, selectedVehicle);
    }
}
