/*
 * Lists fences in a RecyclerView and fills in each row's address by a network lookup on the first
 * point of the fence region. Binding sets the title, hides the divider on the first row and starts
 * getAdrByLatlng. That method builds a geocoder request, runs it off the main thread and writes
 * the result back on the main thread, but only if the row still shows the same fence. Taps and
 * long presses go to one listener, which must be set before the user touches a row.
 */
package cn.zalvotec.fence.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalvotec.base.network.AndroidSchedulers;
import cn.zalvotec.base.network.StringRequest;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.fence.R;
import cn.zalvotec.fence.data.remote.model.FenceListModel;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FenceListAdapter extends RecyclerView.Adapter<FenceListAdapter.ViewHolder> {
    private Context mContext;
    private List<FenceListModel> mFenceList;
    private OnItemClickListener mOnItemClickListener;

    public FenceListAdapter(Context context, List<FenceListModel> fenceList) {
        this.mContext = context;
        this.mFenceList = fenceList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_fence_list, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The divider separates a row from the one above it, so the first row, with nothing above
        // it, shows none.
        holder.mVDividerLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        final FenceListModel fenceListModel = mFenceList.get(position);
        holder.mTvFenceTitle.setText(fenceListModel.Fence.Name);
        // Each bind starts a new lookup for the row; the row is tagged with its fence, so a lookup
        // that finishes late after the holder is reused for another fence leaves the row alone.
        holder.mTvFenceAddress.setText("");
        holder.mTvFenceAddress.setTag(fenceListModel);
        getAdrByLatlng(fenceListModel, holder.mTvFenceAddress);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(fenceListModel);
            }
        });
        // Returning true consumes the long press, so no click follows the delete callback.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnItemClickListener.onItemDeleteClick(fenceListModel);
                return true;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mFenceList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private final View mVDividerLine;
        private final TextView mTvFenceTitle;
        private final TextView mTvFenceAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            mVDividerLine = itemView.findViewById(R.id.v_divider_line);
            mTvFenceTitle = itemView.findViewById(R.id.tv_fence_title);
            mTvFenceAddress = itemView.findViewById(R.id.tv_fence_address);
        }
    }

    /**
     * Both callbacks receive the model of the row that was bound; onItemDeleteClick comes from a
     * long press.
     */
    public interface OnItemClickListener {
        void onItemClick(FenceListModel model);

        void onItemDeleteClick(FenceListModel model);
    }

    @SuppressLint("CheckResult")
    private void getAdrByLatlng(final FenceListModel fenceListModel, final TextView mTvFenceAddress) {
        // Takes the first "x,y" pair of each region string and splits it, so
        // "113.9,22.5;114.0,22.6" gives ["113.9", "22.5"]. The first pair of each region needs a
        // comma, because index 1 is read later.
        final String[] split = fenceListModel.Fence.BRegion.split(";")[0].split(",");
        final String[] splitM = fenceListModel.Fence.MRegion.split(";")[0].split(",");
        // The anonymous request supplies only its path and parameters, and request(...) runs it.
        // The work moves to a computation thread, while results come back on the main thread,
        // where the TextView may be touched.
        new StringRequest() {

            @Override
            public String getUrl() {
                Map<String, String> params = new HashMap<>();
                // The stored flag, true when unset, picks the region: index 0 goes out as lng and
                // index 1 as lat, so the example above sends lat=22.5 and lng=113.9.
                boolean mIsBaiDu = SPUtil.getBoolean("is_bai_du", true);
                if (mIsBaiDu) {
                    params.put("lat", split[1]);
                    params.put("lng", split[0]);
                } else {
                    params.put("lat", splitM[1]);
                    params.put("lng", splitM[0]);
                }
                params.put("key", "YOUR_API_KEY");
                params.put("poiCount", "2");
                addParams(params);
                return "api/geocoder/GetAddrByCulture";
            }
        }.request(true, 60 * 60 * 24L, false).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                // A "404" reply leaves the row blank. The tag check drops a reply
                                // whose holder has since been rebound to another fence. Double
                                // quotes are stripped from the reply before it is shown.
                                if (!"404".equals(s) && mTvFenceAddress.getTag() == fenceListModel) {
                                    mTvFenceAddress.setText(s.replace("\"", ""));
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Failures are only logged, so the address text stays empty for
                                // that row.
                                LogUtil.e(throwable.getMessage());
                            }
                        }
                );
    }
}
