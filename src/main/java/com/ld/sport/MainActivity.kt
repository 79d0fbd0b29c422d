package com.ld.sport

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.ld.sport.ui.games.NewElectronicGamesHomeFragment

/** The launcher: the games home in the activity's one container. */
class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, NewElectronicGamesHomeFragment()).commit()
        }
    }
}
