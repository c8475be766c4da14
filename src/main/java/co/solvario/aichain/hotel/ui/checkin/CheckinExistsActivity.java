package co.solvario.aichain.hotel.ui.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.ui.checkin.adapters.SavedRecyclerAdapter;

import java.util.ArrayList;

public class CheckinExistsActivity extends AppCompatActivity implements View.OnClickListener {

    private static RecyclerView savedRecyclerView;
    private static RecyclerView.LayoutManager layoutManager;
    /**
     * The lists are index-aligned: position i in each list describes the same guest, so they must
     * stay equal in length and order.
     */
    private ArrayList alGuestName,alIdType,alIDNumber,alGuestPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_exists);

        gatherViews();
    }

    @Override
    public void onBackPressed() {
        // Back always opens CheckinOtpActivity and closes this screen, rather than returning to
        // whatever started it.
        Intent intent=new Intent(CheckinExistsActivity.this,CheckinOtpActivity.class);
        intent.putExtra("repeat_status", getIntent().getStringExtra("repeat_status"));
        startActivity(intent);
        finish();
    }

    private void gatherViews() {

        savedRecyclerView=(RecyclerView)findViewById(R.id.saved_recyclerview);
        alGuestName=new ArrayList();
        alIDNumber=new ArrayList();
        alIdType=new ArrayList();
        alGuestPhoto=new ArrayList();

        alGuestName.add("Rohan");
        alGuestName.add("Rohan Mehta");
        alGuestName.add("Vikram");

        alIdType.add("Aadhar card");
        alIdType.add("Voter ID");
        alIdType.add("Aadhar card");

        alIDNumber.add("123 123 123 123 321");
        alIDNumber.add("321 321 321 321 321");
        alIDNumber.add("321 321 321 321 321");

        savedRecyclerView.setHasFixedSize(true);
        layoutManager=new LinearLayoutManager(this);
        savedRecyclerView.setLayoutManager(layoutManager);
        savedRecyclerView.setItemAnimator(new DefaultItemAnimator());

        SavedRecyclerAdapter savedRecyclerAdapter=new SavedRecyclerAdapter(alGuestName,alIdType,alIDNumber,CheckinExistsActivity.this,CheckinExistsActivity.this);
        savedRecyclerView.setAdapter(savedRecyclerAdapter);

    }

    @Override
    public void onClick(View view) {
        // getChildAdapterPosition works only for a direct item view of the RecyclerView. Any other
        // view yields -1.
        Toast.makeText(CheckinExistsActivity.this,String.valueOf(savedRecyclerView.getChildAdapterPosition(view)),Toast.LENGTH_SHORT).show();
    }
}
