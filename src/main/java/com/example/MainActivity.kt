/*
 * Hosts the whole Compose UI: the app theme, a full-screen scaffold with a fixed background
 * colour, and a NavHost that maps string routes to screens. Navigation starts at onboarding and
 * moves through login to home. Screens receive lambdas rather than the controller, and those
 * lambdas decide how the back stack is trimmed. All route animations are turned off, so screens
 * switch instantly.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.example.ui.theme.RecyclRangpurTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw under the system bars, and the scaffold's innerPadding, applied to the
        // NavHost, keeps screens out from under them.
        enableEdgeToEdge()
        setContent {
            // Created with remember outside the theme, so one controller and its back stack
            // survive recomposition.
            val navController = rememberNavController()
            RecyclRangpurTheme {
                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    containerColor = Color(0xFFE4E5D3) // Recycl background eggshell green
                ) { innerPadding ->
                    NavHost(
                        navController = navController,
                        startDestination = "onboarding",
                        modifier = Modifier.padding(innerPadding),
                        enterTransition = { EnterTransition.None },
                        exitTransition = { ExitTransition.None },
                        popEnterTransition = { EnterTransition.None },
                        popExitTransition = { ExitTransition.None }
                    ) {
                        composable("onboarding") {
                            OnboardingScreen(
                                onNavigateToEmailLogin = {
                                    navController.navigate("login") {
                                        // Dropping onboarding from the stack means Back from login
                                        // does not return to it.
                                        popUpTo("onboarding") { inclusive = true }
                                    }
                                }
                            )
                        }
                        composable("login") {
                            LoginScreen(
                                onNavigateToHome = {
                                    navController.navigate("home") {
                                        // Removing login leaves home at the bottom, so Back from
                                        // home leaves the app instead of reopening the sign-in
                                        // form.
                                        popUpTo("login") { inclusive = true }
                                    }
                                },
                                onNavigateBack = {
                                    navController.popBackStack()
                                }
                            )
                        }
                        composable("home") {
                            // Post is pushed on top of home, so popping it returns to the existing
                            // home.
                            MainTabsScreen(onNavigateToPost = {
                                navController.navigate("post")
                            })
                        }
                        composable("post") {
                            PostScreen(
                                onNavigateBack = {
                                    navController.popBackStack()
                                },
                                onNavigateToHome = {
                                    navController.navigate("home") {
                                        // Popping up to and including home removes both the old
                                        // home and this post entry before a fresh home is pushed,
                                        // leaving a single home on the stack.
                                        popUpTo("home") { inclusive = true }
                                    }
                                }
                            )
                        }
                        // No callback defined in this host opens profile, admin or chat, and each
                        // of them leaves by popping itself, apart from profile's logout.
                        composable("profile") {
                            ProfileScreen(
                                onLogout = {
                                    navController.navigate("onboarding") {
                                        // Clears home and everything above it, including profile,
                                        // so after logging out Back cannot reach signed-in
                                        // screens.
                                        popUpTo("home") { inclusive = true }
                                    }
                                },
                                onNavigateBack = {
                                    navController.popBackStack()
                                }
                            )
                        }
                        composable("admin") {
                            AdminPanelScreen(
                                onNavigateBack = {
                                    navController.popBackStack()
                                }
                            )
                        }
                        composable("chat") {
                            ChatScreen(
                                onNavigateBack = {
                                    navController.popBackStack()
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
