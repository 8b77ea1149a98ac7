package com.zalvovo.apps.android.models
